/*
 * Main screen of a listing client: it shows search results held by FmpClient in a ListView, with a
 * header for the total count and refresh button and a footer for the visible range and a "more"
 * button. Toolbar buttons and the options menu open a site picker, two search screens, a posting
 * screen, a settings dialog and a GPS screen. Network work runs in AsyncTasks whose onPostExecute
 * ends in UpdateState on success or ShowError on failure. The field iTimerTick, advanced by
 * OnTimerTick, drives auto-refresh, and a "suspend" preference flag decides in onCreate between
 * re-login and plain site browsing.
 */
package com.cyderia.ydt;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderia.cargo.R;

/**
 *	主窗口
 */
public final class MainActivity extends CustomMainActivity 	implements AdapterView.OnItemClickListener, SiteSelector.Events, ConfigDialog.Events
																{
	
	//窗口右上顶按钮
	private Button btnMenu;
	private Button btnRefresh,btnMore;
	
	//列表控件
	private ListView lvMain;
	/**
	 * Reads every row directly from FmpClient, so notifyDataSetChanged is enough to show new
	 * results.
	 */
	private MsgAdapter maMain;
	private TextView tvCount,tvCountPrefix;
	private TextView tvDisplay;
	private EventHandler hdrMain;

	/**
	 * Keywords highlighted in row content; null means rows are shown without highlighting.
	 */
	private String[] sKeys=null;	
	
	/**
	 * Minimum ticks since the last update before the header refresh button does anything.
	 */
	private final int iRefreshIntervalMin=5;
	/**
	 * Tick count at which OnTimerTick starts an automatic re-query.
	 */
	private final int iRefreshInterval = 10;
	/**
	 * UpdateState resets this to 0, while ShowError and each re-query launch set it to -1, so no
	 * second re-query starts while one is in flight.
	 */
	private int iTimerTick=-1;	//-1:自动刷新关闭, 0~<Interval刷新计时
	
	private final int miFont=4;	//菜单ID
	private final int miLoc=5;
	private final int miAbout=6;
	/**
	 * Request code shared by SearchActivity and SingleSearchActivity, whose results are handled
	 * alike.
	 */
	private final int rcSearch=0;
	private final int rcPutMsg=1;
	private final int rcGps=2;
	
	/**
	 * Id of the "running" notification posted in onSaveInstanceState; onResume cancels all
	 * notifications.
	 */
	private final int idNotify=0;
	/**
	 * Site of the last initialised search; 0 makes the header show the generic search-result label
	 * and makes single search fall back to the user's site.
	 */
	private int iLastSite=0;
	
	/**
	 * Font ranges in sp: the first pair for category and time, the second for content.
	 */
	private final float spMin1=12,spMax1=19,spMin2=14,spMax2=31;
	private float spFont1=14,spFont2=19;
	
	/**
	 * When true, a re-query that merges with a nonzero result plays the default notification
	 * sound.
	 */
	private boolean bNewTone=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//列表
		lvMain=(ListView)findViewById(R.id.lvMain);

		
		//工具条
		MainBtnClick env=new MainBtnClick();
		// Toolbar icons are squares whose side is half the bar button height.
		int wh=(int)(getResources().getDimension(R.dimen.bar_button_height)/2);
		LoadBarButton(wh,R.id.btnBrowse, R.drawable.ic_browse,env);
		LoadBarButton(wh,R.id.btnSingleSearch, R.drawable.ic_singlesearch,env);
		LoadBarButton(wh,R.id.btnSearch,R.drawable.ic_search,env);			
		LoadBarButton(wh,R.id.btnPutMsg,R.drawable.ic_putmsg,env);
		LoadBarButton(wh,R.id.btnConfig,android.R.drawable.ic_menu_preferences,env);

		//列表顶端：记录提示
		View v=getLayoutInflater().inflate(R.layout.main_header, null);
		tvCountPrefix=(TextView)v.findViewById(R.id.tvCountPrefix);
		tvCount=(TextView)v.findViewById(R.id.tvCount);
		tvCount.setText("#");
		btnRefresh=(Button)v.findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(env);
		// Hidden until the first UpdateState, because refresh needs an existing search.
		btnRefresh.setVisibility(View.INVISIBLE);
		btnMenu=(Button)v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(env);
		v.setFocusable(false);
		// The header takes list position 0, so onItemClick subtracts one to get a result index.
		lvMain.addHeaderView(v);
        
        //列表底端：显示范围提示
        v=getLayoutInflater().inflate(R.layout.main_footer, null);
        tvDisplay=(TextView)v.findViewById(R.id.tvDisplay);
		tvDisplay.setText("#-#");
		btnMore=(Button)v.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(env);
		// Shown by UpdateState only when the total count exceeds the visible count.
		btnMore.setVisibility(View.INVISIBLE);
		v.setFocusable(false);
		lvMain.addFooterView(v);
		
		//数据适配器
		maMain=new MsgAdapter(this);
        lvMain.setAdapter(maMain);
        lvMain.setOnItemClickListener(this);
        
        //保持窗口唤醒...
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //计时器
        hdrMain=new EventHandler(this); //消息分发器
		// iTimerTick is still -1 here, so ticks do nothing until a search succeeds.
		hdrMain.StartTimerTick();
		//后台挂起或重恢复？
		SharedPreferences cfg = getSharedPreferences("suspend", 0);
		// True only if onSaveInstanceState ran without a later onResume; then the client is set up
		// again from the saved "login" preferences and ResumeTask logs in before repeating the
		// last search.
		if( cfg.getBoolean("exists", false) ){
			//后台重恢复
			cfg = getSharedPreferences("login", 0);
			FmpClient.FmpcSetSvr(cfg.getString("server", ""));
			FmpClient.FmpcInit(this);
			CurrentLocation();//当前所在地
			//自动登录
			new ResumeTask().execute(cfg.getString("user", ""),cfg.getString("pwd", ""));
		}
		else
			//初始化浏览时站点
			SearchInitSite(FmpClient.FmpcUserSite());
	}
	
	/**
	 * Sets a wh×wh drawable as the button's top compound drawable and the shared click listener;
	 * ids missing from the layout are skipped.
	 */
	private void LoadBarButton(int wh, int id, int d_top, MainBtnClick env){
		Drawable img;
		img=getResources().getDrawable(d_top);
		img.setBounds(0, 0, wh, wh);
		Button btn=(Button)findViewById(id);
		if(btn!=null){
			btn.setCompoundDrawables(null, img,null,null);
			btn.setOnClickListener(env);
		}
	}
	
	//挂起恢复（Activity暂时隐藏/程序最小化）
	@Override
	protected void onResume(){
		//清取消息栏通知
		super.onResume();
		NotificationManager nmMain = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted when the screen was saved.
        nmMain.cancelAll();
		//清后台恢复标志
		SharedPreferences.Editor cfg = getSharedPreferences("suspend", 0).edit();
		// Clearing the flag here means a normal return to the screen never triggers re-login in
		// onCreate.
		cfg.putBoolean("exists", false);
		cfg.commit();
	}
	
	//挂起保存（Activity暂时隐藏/程序最小化）
	@Override
	protected void onSaveInstanceState(Bundle outState){
		//设置后台挂起或重恢复？
		super.onSaveInstanceState(outState);
		SharedPreferences.Editor cfg = getSharedPreferences("suspend", 0).edit();
		// Marks that the screen may be restored later, so the next onCreate logs in again; the
		// notification reopens this activity with its original intent.
		cfg.putBoolean("exists", true);
		cfg.commit();
		//消息通知
		NotificationManager nmMain = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_notification,"", System.currentTimeMillis());
		Intent ni = new Intent(this.getIntent());
		ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent ci = PendingIntent.getActivity(this, 0, ni, 0);
		n.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.m_running), ci);
		nmMain.notify(idNotify, n);
	}
	
	//主菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, miAbout, 0, R.string.m_about).setIcon(R.drawable.ic_about);
		menu.add(0, miLoc, 0, R.string.m_loc).setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(0, miFont, 0, R.string.m_config).setIcon(android.R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}
	
	//菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean b=true;
		switch(item.getItemId()){
			case miFont: onConfigClick(); break;
			case miLoc: onLocClick(); break;
			case miAbout: onAboutClick(); break;
			default: b=super.onOptionsItemSelected(item);
		}
		return b;
	}
	
	/**
	 * Maps the 0–100 setting linearly onto each range; for iFont 50, spFont1 = 12 + 7*50/100 =
	 * 15.5 and spFont2 = 14 + 17*50/100 = 22.5.
	 */
	@Override
	public void ConfigChaned(int iFont, boolean bTone) {
		//应用设置
		spFont1=spMin1+(spMax1-spMin1)*iFont/100;
		spFont2=spMin2+(spMax2-spMin2)*iFont/100;
		bNewTone=bTone;
		//通知ListView数据改变
		maMain. notifyDataSetChanged();
	}
	
	//站点浏览
	private void onBrowseMenuClick(){
		new SiteSelector(this, this).Show();
	}
	
	//站点选择回调...
	@Override
	public void OnSelected(String site) {
		// The picker returns a site name, which is converted to the id the search needs.
		if( NetAvailable() )
			SearchInitSite(FmpClient.MsgSiteNameToId(site));
		else
			MsgHint(getString(R.string.nonet));
	}
	
	//浏览：初始化浏览查询（单站点）
	private void SearchInitSite(int avSite){
		Bundle d=new Bundle();
		// Mode 1 makes SearchInitTask do a site-only search whatever other keys hold; keywords are
		// cleared so rows are not highlighted.
		d.putInt("mode", 1);
		d.putInt("site",avSite);
		sKeys=null;
		
		new SearchInitTask().execute(d);
	}
	
	//单站点查询
	private void onSingleSearchMenuClick(){
		Intent intent = new Intent();
		intent.setClass(this,SingleSearchActivity.class);
		Bundle bundle = new Bundle();
		// Starts from the last searched site, falling back to the user's own site when none has
		// been searched.
		bundle.putInt("site", iLastSite==0 ? FmpClient.FmpcUserSite() : iLastSite);
		intent.putExtras(bundle);
        startActivityForResult(intent, rcSearch);
	}
	
	//查询菜单点击
	private void onSearchMenuClick(){
		Intent intent = new Intent();
		intent.setClass(this,SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("site", FmpClient.FmpcUserSite());
		intent.putExtras(bundle);
        startActivityForResult(intent, rcSearch);		
	}
	
	//发布消息点击：默认站点：系统用户站点、电话
	private void onPutMsgMenuClick(){
		Intent intent = new Intent();
		intent.setClass(this,PutMsgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("site", FmpClient.FmpcUserSite());
		bundle.putString("tel", FmpClient.FmpcUserTel());		
		intent.putExtras(bundle);
        startActivityForResult(intent, rcPutMsg);
	}
	
	//设置菜单点击
	private void onConfigClick(){
		// Inverse of the mapping in ConfigChaned, truncated to int: the default 14 gives (2/7)*100
		// = 28.57, so 28.
		int iFont=(int)((spFont1-spMin1)/(spMax1-spMin1)*100);
		new ConfigDialog(this, this, iFont, bNewTone).Show();
	}
	
	//定位菜单点击
	public void onLocClick(){
        Intent intent = new Intent();
		intent.setClass(this,GpsActivity.class);
		startActivityForResult(intent, rcGps);
	}
	
	//关于菜单点击
	private void onAboutClick(){
    	MsgDlg(getString(R.string.m_about), getString(R.string.app_name)+getString(R.string.ver)+getString(R.string.about_text));
	}

	//子窗口返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch( requestCode ){
			case rcSearch:
				if( resultCode==RESULT_OK ){
					Bundle bundle = data.getExtras();
					//获取要查询的关键字
					String ko=bundle.getString("orkeys"), ka=bundle.getString("andkeys"), c;
					// Joins or-keys and and-keys with CRLF so one split gives the highlight list;
					// ko "a" and ka "b" give ["a","b"], and both empty leave sKeys null.
					if( ko.length()>0 && ka.length()>0 )
						c = ko+"\r\n"+ka;
					else if( ko.length()>0)
						c = ko;
					else if( ka.length()>0)
						c = ka;
					else
						c = "";
					if( c.length() >0)
						sKeys = c.split("\r\n");
					else
						sKeys = null;
					if(NetAvailable())
						//开始查询
						new SearchInitTask().execute(bundle);
					else
						MsgHint(getString(R.string.nonet));
				}
				break;
			case rcPutMsg:	
				if( resultCode==RESULT_OK ){
					Bundle bundle = data.getExtras();
					//进行重复发布服务
					hdrMain.StartMsgRrepeat(bundle);
					//立即发布
					if(NetAvailable())
						 new PutMsgTask().execute(bundle);
					else
						MsgHint(getString(R.string.nonet));
				}
				break;
		}
	}
	
	//定时重发货源
	public void OnMsgRepeat(Bundle bundle){
		// Offline repeats are skipped without a hint.
		if( NetAvailable() )
			new PutMsgTask().execute(bundle);
	}
	
	//定时刷新器
	public void OnTimerTick(){
		// After UpdateState sets 0, the tenth tick reaches iRefreshInterval; if offline, the
		// counter keeps growing and every later tick retries until the network returns.
		if( iTimerTick>=0){
			if( (++iTimerTick)>=iRefreshInterval ){
				if( NetAvailable() ){
					// Set before the query starts so later ticks cannot start another; the task's
					// UpdateState or ShowError sets it again.
					iTimerTick=-1;
					//重查询
					new SearchNewTask().execute();
				}
			}
		}
	}
	
	
	
	//播放提示音
	private void PlayNotify(){
		Uri t = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(this, t);
		rt.play();
	}
	
		//列表项点击动作
	public void onItemClick(AdapterView<?> v,View view,int position,long id) {
		if( NetAvailable() ){
			
			// Header clicks give -1 and footer clicks give the count; the range check rejects
			// both.
			int i=position-1;
			if( i>=0 && i<maMain.getCount() ){
				// da[3] is parsed as the integer passed to both the phone lookup and the delete
				// action.
				String[] da = FmpClient.FmpcResultItem(i); 
				View msg=getLayoutInflater().inflate(R.layout.msg, null);
				((TextView)msg.findViewById(R.id.tvCatLoc)).setText(da[0]);
				((TextView)msg.findViewById(R.id.tvCntTime)).setText(new StringBuilder(20).append( '[' ).append( da[1] ).append( ']' ).append( da[2] ));
				TextView tvTel = (TextView)msg.findViewById(R.id.tvTel);
				// Shared between the phone task, which fills in its user string, and the user
				// button, which does nothing until that string is non-empty.
				SearchGetItemUser obj=new SearchGetItemUser();
				new SearchGetItemTelTask(tvTel, obj).execute(Integer.parseInt(da[3]));
				((Button)msg.findViewById(R.id.btnCall)).setOnClickListener( new SearchTelCaller(tvTel) );
				((Button)msg.findViewById(R.id.btnDel)).setOnClickListener( new ChangeItemState(Integer.parseInt(da[3])) );
				((Button)msg.findViewById(R.id.btnUser)).setOnClickListener( obj );
				// Created before the close button is wired so the listener can hold the dialog.
				AlertDialog dlg=new AlertDialog.Builder(this).create();
				((Button)msg.findViewById(R.id.btnClose)).setOnClickListener( new DlgCloseClick(dlg) );
				// Window features must be requested before show.
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setView(msg,0,0,0,0);
				dlg.show();
			}
		}
		else
			MsgHint(getString(R.string.nonet));
	}
	
	//更新数据提示
	private void UpdateState(){
		// Restarts the auto-refresh countdown after each successful search.
		iTimerTick = 0;
		maMain. notifyDataSetChanged();
		int rc = FmpClient.FmpcResultCount();
		int vc = FmpClient.FmpcResultVisualCount();
		tvCountPrefix.setText( iLastSite==0 ? getString(R.string.m_head_search_result) : FmpClient.MsgSiteIdToName(iLastSite));
		tvCount.setText( new StringBuilder(64).append(getString(R.string.m_head_count_1)).append( Integer.toString(rc) ).append(getString(R.string.m_head_count_2)) );
		btnRefresh.setVisibility(View.VISIBLE);
		StringBuilder sb=new StringBuilder(32);
		sb.append(vc);
		// With rc 50 and vc 20 the footer reads "20(31-50)" and "more" is shown; with rc 0 it
		// reads "0".
		if(rc>0) sb.append("(").append(rc-vc+1).append("-").append(rc).append(")");
		tvDisplay.setText( sb.toString() );
		btnMore.setVisibility( rc>vc ?  View.VISIBLE : View.INVISIBLE );
	}
	
	//查询错误信息提示
	private void ShowError(int result){
		// Stops auto-refresh and hides refresh and more until a later search succeeds.
		iTimerTick = -1;
		btnRefresh.setVisibility(View.INVISIBLE);
		btnMore.setVisibility(View.INVISIBLE);
		MsgDlg(getString(R.string.m_error),FmpClient.ErrMsg(result));
	}
	
	//消息列表数据适配器
	private class MsgAdapter extends BaseAdapter {         
	    
	    private LayoutInflater cvInf;
	    /**
	     * Alternating row backgrounds, indexed by position parity.
	     */
	    private int[] cItemB;
	    /**
	     * Colour used to highlight keyword matches.
	     */
	    private int cKey;
    	
	    public MsgAdapter(Context context) {
	 		//表项背景色
	        cvInf = LayoutInflater.from(context);
	        cItemB=new int[2];
	        cItemB[0]=getResources().getColor(R.color.lv_item_b1);
	        cItemB[1]=getResources().getColor(R.color.lv_item_b2);
	    	//关键字色
	        cKey=getResources().getColor(R.color.lv_item_fk1);
	    }
	 
	    public int getCount(){
	        // Read live from FmpClient each time the list asks.
	        return FmpClient.FmpcResultVisualCount();
	    }
	 
	    public Object getItem(int position){
	        // Rows are not objects; getView reads each row through FmpcResultItem.
	        return this;
	    }
	 
	    public long getItemId(int position){
	        return position;
	    }
	 	
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	if (convertView == null) 
	    		convertView = cvInf.inflate(R.layout.main_msg_item, null);
	    	// Set on every bind because recycled views keep the colour of their previous position.
	    	convertView.setBackgroundColor(cItemB[position%2]);
	    	
	    	// The tag caches the three TextViews so recycled rows skip findViewById.
	    	ViewHolder hldr = (ViewHolder) convertView.getTag();
	    	if (hldr == null) {	    		
	    		hldr = new ViewHolder();
	    		hldr.tvCatLoc = (TextView) convertView.findViewById(R.id.tvCatLoc);
	    		hldr.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
	    		hldr.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
	    		convertView.setTag(hldr);
	    	}
	    	// Applied on every bind so font changes take effect after notifyDataSetChanged.
	    	hldr.tvTime.setTextSize(spFont1);
	    	hldr.tvCatLoc.setTextSize(spFont1);
	    	hldr.tvContent.setTextSize(spFont2);
	    	String[] da = FmpClient.FmpcResultItem(position);
	    	hldr.tvCatLoc.setText( da[0] );
	    	hldr.tvTime.setText( da[1] );
	    	if( sKeys!=null ){
		    	SpannableString ss=new SpannableString(da[2]);
		    	// Colours every non-overlapping match of each key, resuming after the match end;
		    	// "abcab" with key "ab" gets spans 0–2 and 3–5.
		    	for( String key : sKeys ){
		    		int p=da[2].indexOf(key);
		    		while( p>=0 ){
			    		ForegroundColorSpan span = new ForegroundColorSpan(cKey);
						ss.setSpan(span, p,p+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    		p=da[2].indexOf(key,p+key.length());
		    		}
		    	}	    	
		    	hldr.tvContent.setText( ss );
	    	}
	    	else
	    		hldr.tvContent.setText( da[2] );
	    	
			return convertView;
	    }
	    
	    private class ViewHolder {
	    	TextView tvCatLoc;
	    	TextView tvTime;
	    	TextView tvContent;
	    }
	 
	}

	/**
	 * One listener serves the toolbar, header and footer buttons; any id without a case, such as
	 * the header menu button, opens the options menu.
	 */
	private class MainBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch( v.getId() ){
				default:
					openOptionsMenu();
					break;
				case R.id.btnBrowse:
					onBrowseMenuClick();
					break;
				case R.id.btnSingleSearch:
					onSingleSearchMenuClick();
					break;
				case R.id.btnSearch:
			    	onSearchMenuClick();
					break;
				case R.id.btnPutMsg:
					onPutMsgMenuClick();
					break;
				case R.id.btnConfig:
					onConfigClick();
					break;
				case R.id.btnMore:
					if( NetAvailable() ){
						//查询更多
						new SearchMoreTask().execute();
					}
					else
						MsgHint(getString(R.string.nonet));
					break;
				case R.id.btnRefresh:
					// Clicks within five ticks of the last update, or while the timer is -1, are
					// ignored silently; with iTimerTick 3 nothing happens.
					if( iTimerTick>=iRefreshIntervalMin ){//可刷新
						if( NetAvailable() ){
							iTimerTick=-1;//关闭自动刷新
							//重查询
							new SearchNewTask().execute();
						}
						else
							MsgHint(getString(R.string.nonet));
					}
					break;
			}
		}

	}
	
	//发布消息任务
	private class PutMsgTask extends AsyncTask<Bundle, Integer, Integer> {
		private ProgressDialog dlgWait;
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dlgWait = ProgressDialog.show(MainActivity.this, getString(R.string.m_wait_title), getString(R.string.m_wait_putmsg), true);
		}
		
		@Override
		protected Integer doInBackground(Bundle... params){
			Bundle d = params[0];
			// The "v" flag picks FmpcPutMsgV or FmpcPutMsgF; the calls differ in where the two
			// empty strings go.
			return d.getBoolean("v")?
				FmpClient.FmpcPutMsgV(
					d.getInt("put"), d.getInt("from"),d.getInt("to"),
					"","",d.getString("havename"),d.getString("havenum"),d.getString("haveunit"),
					d.getString("needname"),d.getString("neednum"),d.getString("needunit"),
					d.getString("comment"),d.getString("tel"),false
				):
				FmpClient.FmpcPutMsgF(
					d.getInt("put"),d.getInt("from"),d.getInt("to"),
					d.getString("havename"),d.getString("havenum"),d.getString("haveunit"),"","",
					d.getString("needname"),d.getString("neednum"),d.getString("needunit"),
					d.getString("comment"),d.getString("tel"),false					
				);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dlgWait.dismiss();
			dlgWait=null;
			// 0 means the post succeeded; any other code is turned into text by ErrMsg.
			if( result==0 )
				MsgHint(getString(R.string.m_putmsg_success));
			else
				MsgDlg(getString(R.string.m_error),FmpClient.ErrMsg(result));
			super.onPostExecute(result);
		}
	}
	
	//重进入登录任务
	private class ResumeTask extends AsyncTask<String, Integer, Integer> {
		private ProgressDialog dlgWait;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dlgWait = ProgressDialog.show(MainActivity.this, getString(R.string.m_wait_title), getString(R.string.m_wait_resume), true);
		}
		
		@Override
		protected Integer doInBackground(String... params){
			return FmpClient.FmpcUserLogin(params[0],params[1]);
		}
		@Override
		protected void onPostExecute(Integer result){
			dlgWait.dismiss();
			dlgWait=null;
			if( result==0 ){//登录成功，查询最后查询
				SharedPreferences cfg = getSharedPreferences("search2", 0);
				Bundle d=new Bundle();
				// "mode" is not copied, so SearchInitTask reads 0 and picks the query type from
				// the keywords.
				d.putInt("site",cfg.getInt("site", FmpClient.FmpcUserSite()));
				d.putInt("cat", cfg.getInt("cat",0));
				d.putBoolean("matchfrom",cfg.getBoolean("matchfrom", false));
				d.putString("orkeys",cfg.getString("orkeys", ""));
				d.putString("andkeys",cfg.getString("andkeys", ""));
				new SearchInitTask().execute(d);
			}
			else
				MsgDlg(getString(R.string.m_error),getString(R.string.m_resume_error));
			super.onPostExecute(result);
		}
	}
	
	
	//初始化查询
	private class SearchInitTask extends AsyncTask<Bundle, Integer, Integer> {
		private ProgressDialog dlgWait;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dlgWait = ProgressDialog.show(MainActivity.this, getString(R.string.m_wait_title), getString(R.string.m_wait_search), true);
		}
		
		@Override
		protected Integer doInBackground(Bundle... params){
			Bundle d=params[0];
			Integer i;
			int mode,site,cat;
			boolean matchfrom;
			String orkey,andkey;
			//重记录查询条件
				SharedPreferences.Editor cfg = getSharedPreferences("search2", 0).edit();
				// Keys absent from the bundle are stored as their Bundle defaults: 0, false or
				// null.
				cfg.putInt("mode", mode=d.getInt("mode"));
				cfg.putInt("site", site=d.getInt("site"));
				cfg.putInt("cat", cat=d.getInt("cat"));
				cfg.putBoolean("matchfrom", matchfrom=d.getBoolean("matchfrom"));
				cfg.putString("orkeys", orkey=d.getString("orkeys"));
				cfg.putString("andkeys", andkey=d.getString("andkeys"));
			cfg.commit();
			iLastSite=site;
			switch( mode ){
				default:
					// Mode 0 chooses by content: or-keys with site 0, a category or and-keys use
					// the advanced search; with site 5, cat 0, orkeys "x" and no and-keys, the
					// fast search runs; no or-keys means site only.
					if( orkey.length()>0)
						//有关键词数据
						if( site==0 || cat!=0 || andkey.length()>0 )
							i=FmpClient.FmpcSearchSetAdv(site, cat, matchfrom, orkey, andkey);
						else
							i=FmpClient.FmpcSearchSetFast(site, matchfrom, orkey);
					else
						i=FmpClient.FmpcSearchSetSite(site);
					break;
				case 1:
					i=FmpClient.FmpcSearchSetSite(site);
					break;
				case 2:
					i=FmpClient.FmpcSearchSetFast(site, matchfrom, orkey);
					break;
				case 3:
					i=FmpClient.FmpcSearchSetAdv(site, cat, matchfrom, orkey, andkey);
					break;
			}
			return i;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dlgWait.dismiss();
			dlgWait=null;
			if( result==0){
				// Empties the old results and shows the empty state before the first re-query
				// fills the list.
				FmpClient.FmpcResultReset();
				UpdateState();
				// Set after UpdateState, which sets 0, so the timer cannot start a second query
				// alongside this one.
				iTimerTick = -1;
				new SearchNewTask().execute();
			}
			else
				ShowError(result);
			super.onPostExecute(result);
		}
	}
	
	//重查询任务
	private class SearchNewTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Integer... params){
			return FmpClient.FmpcSearchRequery();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if( result==0 ){
				// Merges new rows into the shown results; the sound plays only when the merge
				// returns nonzero and the tone setting is on.
				if( FmpClient.FmpcResultMerge()!=0 && bNewTone ) 
					PlayNotify();
				UpdateState();
			}
			else
				ShowError(result);
			super.onPostExecute(result);
		}
	}
	
	//查询更多任务
	private class SearchMoreTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog dlgWait;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dlgWait = ProgressDialog.show(MainActivity.this, getString(R.string.m_wait_title), getString(R.string.m_wait_msg), true);
		}
		
		@Override
		protected Integer doInBackground(Integer... params){
			return FmpClient.FmpcSearchMore();
		}
		
		@Override
	    //完成后才回调
		protected void onPostExecute(Integer result) {
			dlgWait.dismiss();
			dlgWait=null;
			if( result==0 ){
				FmpClient.FmpcResultMerge();
				UpdateState();
			}
			else
				ShowError(result);
			super.onPostExecute(result);
		}
	}
	
	//查询用户电话任务
	private class SearchGetItemTelTask extends AsyncTask<Integer, Integer, String[]> {
		private TextView tvTel;
		private SearchGetItemUser objGet;
		SearchGetItemTelTask(TextView t, SearchGetItemUser obj) {tvTel=t; objGet=obj;}
		@Override
		protected String[] doInBackground(Integer... params){
			return FmpClient.FmpcResultItemTelR(params[0]);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			if( result.length >0 ){
				tvTel.setText(result[0]);
				objGet.sUsr=result[1];
			}
			else
				tvTel.setText(new StringBuilder(getString(R.string.m_error)).append(':').append(getString(R.string.m_notel)));	
			super.onPostExecute(result);
		}
	}
	
	//查询用户信息事件对象
	private class SearchGetItemUser implements View.OnClickListener {
		/**
		 * Stays empty until the phone lookup completes, so early clicks do nothing.
		 */
		public String sUsr=new String("");
		public void onClick(View v) {
			if( sUsr.length()>0){
				if( NetAvailable() )
					new SearchGetItemUserTask().execute(sUsr);
				else
					MsgHint(getString(R.string.nonet));
			}
		}
	}
	
	//查询用户信息任务
	private class SearchGetItemUserTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog dlgWait;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dlgWait = ProgressDialog.show(MainActivity.this, getString(R.string.m_wait_title), getString(R.string.m_wait_user), true);
		}
		
		@Override
		protected String doInBackground(String... params){
			return FmpClient.FmpcResultItemUser(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			dlgWait.dismiss();
			dlgWait=null;
			if( result.length() > 0)
				MsgDlg(getString(R.string.m_viewuser), result );
			else
				MsgDlg(getString(R.string.m_error), getString(R.string.m_nouser));
			super.onPostExecute(result);			
		}
	}
	
	//拨打电话
	private class SearchTelCaller implements View.OnClickListener, DialogInterface.OnClickListener {
		private TextView tvTel;
		private String[] sItems;
		SearchTelCaller(TextView tv) {tvTel=tv;}
		public void onClick(View v) {
			sItems=FmpClient.TelStrToArray(tvTel.getText().toString());
			new AlertDialog.Builder(MainActivity.this)
			.setIcon(android.R.drawable.ic_dialog_dialer)
			.setTitle(R.string.m_calltel)
			.setItems(sItems, this)
			.setNegativeButton(R.string.cancel, null)
			.show();
		}
		public void onClick(DialogInterface dlg, int which) {
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent tc = new Intent("android.intent.action.CALL",Uri.parse("tel:"+sItems[which]));
			startActivity(tc);
		}
	}
	
	//删除（标记）货源
	private class ChangeItemState implements View.OnClickListener {
		private Integer itemIdx;
		ChangeItemState (Integer Idx) {itemIdx=Idx;}
		public void onClick(View v) {
			if( NetAvailable() ){
					new ChangeItemStateTask().execute(itemIdx);
			}
			else
				MsgHint(getString(R.string.nonet));
		}
	}
	
	//删除（标记）任务
	private class ChangeItemStateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params){
			return FmpClient.FmpcDelItemMsg( params[0] );
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Unlike the other tasks, a positive result means success here.
			if (result>0)
				MsgHint(getString(R.string.m_delmsg_success));
			else 
				MsgHint(getString(R.string.m_delmsg_error));
			super.onPostExecute(result);
		}
	}
	
	//关闭对话框
	private class DlgCloseClick implements View.OnClickListener {
		AlertDialog dlgOwner;
		DlgCloseClick(AlertDialog dlg) {dlgOwner=dlg;}
		public void onClick(View v) {
			dlgOwner.dismiss();
		}
	}
	    
}
