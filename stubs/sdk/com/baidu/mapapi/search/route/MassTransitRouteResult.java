/* Stand-in for the Baidu map search SDK (not served by any registry): only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
