package com.cyderia.stubs.server;

import com.cyderia.stubs.server.Server.Reply;

final class Money {
    static Reply handle(Request req, String path) {
        return null;
    }
}
