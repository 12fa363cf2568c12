/*
 * Unity-facing activity whose public methods are called from the game and forward each request to
 * a BaseMainActivity method. Almost every public method follows one pattern: in debug mode it
 * calls the base method directly on the calling thread; otherwise it posts that call to
 * UnityPlayer.currentActivity's UI thread and returns at once. getPlatform, getPlatformUserId and
 * enterGame always post, and startGame does nothing. In debug mode onCreate also shows a test
 * layout whose buttons drive some of these calls. In every mode onCreate records the
 * expansion-file path that GetObbPath returns.
 */
package com.ixnevio.gamecenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

/**
 * 演示界面
 */
public class GameCenterActivity extends BaseMainActivity {
	/**
	 * Button fields are set only in debug mode and stay null otherwise.
	 */
	private Button enterGameBtn;
	private Button paymentBtn;
	private Button loginBtn;
	private Button serverBtn;
	private Button dynamicupdatezip;
	private Button dynamicupdate;
	private Button updatedownzip;
	private Button updatedown;
	private Button accountCenterBtn;
	private Button maintainNoticeButton;
	private Button quickLoginBtn;

	/**
	 * Builds the debug test screen when isDebugMode is true, then, in either mode, computes and
	 * logs the OBB path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (isDebugMode()) {// 判断是否调试模式，true的使用测试界面的UI，false使用渠道自己的UI
			// The layout and view ids are looked up by resource name at runtime, so these strings
			// must match the names in the layout resources.
			setContentView(ResourceUtils.getLayoutId(ctx, "ixnevio_z_game_center"));
			dynamicupdatezip = (Button) findViewById(ResourceUtils.getId(ctx, "dynamicupdatezip")); // 初始化一个资源文件Button
			dynamicupdatezip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes through the wrapper with the fixed type "GameRes"; in debug mode the
					// wrapper calls dynamicUpdateZip directly.
					getDynamicUpdateZip("GameRes"); //调用SDK接口
				}
			});
			updatedownzip = (Button) findViewById(ResourceUtils.getId(ctx, "updatedownzip")); // 初始化资源文件Button
			updatedownzip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This button bypasses the getLanguageType wrapper and forces the "en_us"
					// language.
					currentLanguage("en_us");
				}
			});
			dynamicupdate = (Button) findViewById(ResourceUtils.getId(ctx, "dynamicupdate"));// 初始化资源文件Button
			dynamicupdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneLanguage();
				}
			});
			updatedown = (Button) findViewById(ResourceUtils.getId(ctx, "updatedown")); // 初始化资源文件Button
			updatedown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downDynamicUpdate();
				}
			});
			serverBtn = (Button) findViewById(ResourceUtils.getId(ctx, "server")); // 初始化资源文件Button
			serverBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					getServerList();
				}
			});
			loginBtn = (Button) findViewById(ResourceUtils.getId(ctx, "login")); // 初始化资源文件Button
			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Test login with the fixed type "13", called straight on the base class.
					accountLogin("13");
				}
			});
			quickLoginBtn = (Button) findViewById(ResourceUtils.getId(ctx, "quickLogin")); // 初始化资源文件Button
			quickLoginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quickLogin button goes through loginServer with server id "10001", not
					// through login/quickLogin.
					loginServer("10001");
				}
			});
			accountCenterBtn = (Button) findViewById(ResourceUtils.getId(ctx, "accountcenter")); // 初始化资源文件Button
			accountCenterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The accountcenter button starts voice recording with the inherited
					// voiceUploadUrl, type "3" and time "10".
					ykStartVedio(voiceUploadUrl,"3", "10");
				}
			});
			paymentBtn = (Button) findViewById(ResourceUtils.getId(ctx, "payment")); // 初始化资源文件Button
			paymentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixed test product id handed to buy.
					String testProduct = "com.example.game.android.nt150_120";
					buy(testProduct);
				}

			});

			enterGameBtn = (Button) findViewById(ResourceUtils.getId(ctx, "entergame")); // 初始化资源文件Button
			enterGameBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LanguageConfig.setLanguageText(BaseMainActivity.baseMainActivity);
					String savePath = BaseMainActivity.baseMainActivity.getFilesDir().getAbsolutePath() + "/zhidian/share.png";
					// Arguments are in sharePlatform's order (type, title, description, path); the
					// wrapper reorders them for mShare, which takes title, description, type,
					// path.
					GameCenterActivity.this.sharePlatform(0, "1111", "11111111", savePath);
				}

			});
			
			maintainNoticeButton = (Button) findViewById(ResourceUtils.getId(ctx, "maintainNotice"));
			maintainNoticeButton.setOnClickListener(new View.OnClickListener() {
				// The maintainNotice button has no action.
				@Override
				public void onClick(View arg0) {
				}
				
			});
		}
		
		// Runs whether or not debug mode is on.
		PackageManager pm = getApplicationContext().getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getApplicationContext()
				.getPackageName(), 0);
				// Builds the standard main expansion-file name: for obb dir "/obb/com.x",
				// versionCode 7 and package "com.x" it gives "/obb/com.x/main.7.com.x.obb".
				ObbFilePath = String.format("%s/main.%d.%s.obb",
						getApplicationContext().getObbDir().toString(),
						info.versionCode, info.packageName);
			} catch (PackageManager.NameNotFoundException e) {
					// On this failure ObbFilePath keeps its earlier value, which is null if no
					// onCreate has set it.
					e.printStackTrace();
		}
		
		Log.e("gogogo", ObbFilePath);
	}
	
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it.
	 */
	static private String ObbFilePath;
	/**
	 * Returns null until an onCreate has computed the path.
	 */
	public static String GetObbPath() {
		return ObbFilePath;
	}
	
	// 获取设备语言接口
	public void getLanguageType(final String languageType) {
		// Debug mode runs the call on the caller's thread; the test buttons call from the UI
		// thread.
		if (isDebugMode()){
			currentLanguage(languageType);
		}else{
			// UnityPlayer.currentActivity must already be set. runOnUiThread runs the task at once
			// if called from the UI thread and otherwise queues it, so this method can return
			// before currentLanguage has run.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentLanguage(languageType);	
				}
			});
		}
	}
	
	/**
	 * All seven strings are forwarded unchanged, in the same order, to ykEventName.
	 */
	public void eventName(final String eventName,final String player_id, final String player_name,final String player_level,final String server_id, final String server_name,final String power){
		if(isDebugMode()){
			ykEventName(eventName,player_id, player_name, player_level, server_id, server_name, power);
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykEventName(eventName,player_id, player_name, player_level, server_id, server_name, power);
				}
				
			});
		}
		
	} 
	
	/**
	 * 调用游戏端缺省语言
	 */
	
	public void defaultLanguage() {
		if(isDebugMode()){
			phoneLanguage();
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					phoneLanguage();
				}
			});
		}
	}
	
	public void getBattery(){
		// Console trace printed on every call, before the dispatch.
		System.out.println("getBattery............");
		if (isDebugMode()) {
			getCurrBattery();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getCurrBattery();
				}
			});
		}
	}
	/**
	 * Returns nothing; any balance result has to come back through the base class, not from this
	 * method.
	 */
	public void checkWalletBalance() {
		if (isDebugMode()) {
			checkBalance();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkBalance();
				}
			});
		}
	}
    /**
     * preLogin is not used.
     */
    public void loginEx(final String type, int preLogin) { // 登录接口
		if (isDebugMode()) {
			accountLogin(type);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					accountLogin(type);
				}
			});
		}
	}
	
	/**
	 * Forwards the server id as given.
	 */
	public void loginServer(final String serverId) {
		if (isDebugMode()) {
			accountLoginServer(serverId);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					accountLoginServer(serverId);
				}
			});
		}
    }
    
    public void updateInfo() { // 游戏上报角色信息
		if (isDebugMode()) {
			updateInfoBasic();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateInfoBasic();					
				}
			});
		}
	}
    
    /**
     * Despite the name, this forwards to quickLogin, not accountLogin.
     */
    public void login(final String strType) { // 免登陆接口
		if (isDebugMode()) {
			quickLogin(strType);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					quickLogin(strType);
				}
			});
		}
	}

	/**
	 * Forwards to loginChange.
	 */
	public void loginout() { // 切换账号按钮
		if (isDebugMode()) {
			loginChange();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginChange();
				}
			});
		}
	}

	/**
	 * Returns void, so the login status is not delivered here; it only triggers checkLoginStatus.
	 */
	public void isLogin() { // 获取登录状态
		if (isDebugMode()) {
			checkLoginStatus();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkLoginStatus();
				}
			});
		}
	}

	public void getServerList() { // 获取服务器列表
		if (isDebugMode()) {
			serverList();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					serverList();
				}
			});
		}
	}

	/**
	 * Forwards to dynamicUpdate; downDynamicUpdate later calls the matching updateFiles.
	 */
	public void getDynamicUpdate(final String type) {
		if (isDebugMode()) {
			dynamicUpdate(type);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dynamicUpdate(type);
				}
			});
		}
	}

	public void downDynamicUpdate() {
		if (isDebugMode()) {
			updateFiles();
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					updateFiles();
				}
			});
		}
		
	}
	
	public void getDynamicUpdateZip(final String type) {
		// Logs the type before the debug check, so it is printed in both modes.
		System.out.println("调用getDynamicUpdateZip。。。。传入的type:"+type);
		if (isDebugMode()) {
			dynamicUpdateZip(type);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dynamicUpdateZip(type);
				}
			});
		}
	}

	/**
	 * Zip counterpart of downDynamicUpdate; calls updateFilesZip.
	 */
	public void downDynamicUpdateZip() {
		if (isDebugMode()) {
			updateFilesZip();
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					updateFilesZip();
				}
			});
		}
	}

	public void buy(final String productId) {
		if (isDebugMode()) {
			buyCommodityById(productId);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					buyCommodityById(productId);
				}
			});
		}
	}
	/**
	 * Same dispatch as buy, with an extra string passed to buyCommodityById_pro.
	 */
	public void buy_pro(final String productId, final String extra) {
		if (isDebugMode()) {
			buyCommodityById_pro(productId, extra);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					buyCommodityById_pro(productId, extra);
				}
			});
		}
	}
	public void ykShowAccAndCustomer(){
		if (isDebugMode()) {
			showCustomAndAcc();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showCustomAndAcc();
				}
			});
		}
	}
	
	

	/**
	 * Forwards to ykloginouturl.
	 */
	public void loginouturl() {
		if (isDebugMode()) {
			ykloginouturl();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykloginouturl();
				}
			});
		}
	}

	public void enterSocial() {
		if (isDebugMode()) {
			showSocial();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSocial();
				}
			});
		}
	}

	/**
	 * No debug branch: always posts through UnityPlayer.currentActivity, even in debug mode.
	 */
	public void getPlatform() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platform();
			}
		});
	}
	/**
	 * Posts unconditionally, like getPlatform.
	 */
	public void getPlatformUserId() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformUserId();
			}
		});
	}

	public void getGoodsList() {
		if (isDebugMode()) {
			getShopPropsList();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getShopPropsList();
				}
			});
		}
	}
	/**
	 * Counterpart of getGoodsList that calls getShopPropsList_pro.
	 */
	public void getGoodsList_pro() {
		if (isDebugMode()) {
			getShopPropsList_pro();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getShopPropsList_pro();
				}
			});
		}
	}

	public void exit() {
		if (isDebugMode()) {
			exitPlatform();
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					exitPlatform();
				}
			});
		}
	}

	/**
	 * Always posted; has no direct-call path for debug mode.
	 */
	public void enterGame() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ykEnterGame();
			}
		});
	}

	/**
	 * Empty: calling it has no effect.
	 */
	public void startGame() {

	}
	/**
	 * All five strings, including create_role_time, are forwarded unchanged to ykCreateRole.
	 */
	public void createRole(final String player_id, final String player_name,
			final String server_id, final String server_name, final String create_role_time) {
		if (isDebugMode()) {
			ykCreateRole(player_id, player_name, server_id, server_name, create_role_time);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykCreateRole(player_id, player_name, server_id, server_name, create_role_time);
				}
			});
		}
	}
	
	public void sharePlatform(final int type,final String title,final String description,final String path){//type为分享类型；title为标题；description为描述信息；path为分享图片路径
		if (isDebugMode()) {
			mShare(title, description, type, path);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mShare(title, description, type, path);
				}
			});
		}
	}
	
	/**
	 * The string is forwarded as is to ykOpenFBFans.
	 */
	public void openFBFans(final String facebookString) {
		if (isDebugMode()) {
			ykOpenFBFans(facebookString);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykOpenFBFans(facebookString);
				}
			});
		}
		
	}
	/**
	 * 调用玩家角色信息
	 * */
	public void gameRoleInfo(final String player_id, final String player_name,final String player_level,final String server_id, final String server_name,final String power){
		// Printed on every call, before the debug check.
		System.out.println("enter gameRoleInfo");
		if(isDebugMode()){
			ykGameRoleInfo(player_id, player_name, player_level, server_id, server_name, power);
		}else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykGameRoleInfo(player_id, player_name, player_level, server_id,server_name, power);
			}
		});
	}
	}
	/**
	 * 调用充值角色接口
	 * 
	 * */
	public void payGameRoleInfo(final String money, final String vip,final String payExtra){
		// Printed on every call; money, vip and payExtra are then forwarded unchanged.
		System.out.println("enter payGameRoleInfo");
		if(isDebugMode()){
			ykPayGameRoleInfo(money, vip, payExtra);
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykPayGameRoleInfo(money, vip, payExtra);
				}
			});
		}
		
	}
	/**
	 * 调用新手引导
	 * */
	public void gameStepInfo(final String player_type){
		// One-argument form; gameStepInfoFlag calls the two-argument stepInfo overload.
		if(isDebugMode()){
			stepInfo(player_type);
			}
		else{
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stepInfo(player_type);
				}
			});
		}
	}
	/**
	 * 调用新手引导
	 * */
	public void gameStepInfoFlag(final String player_type, final String flag){
		// Passes flag as the second argument to the stepInfo overload.
		if(isDebugMode()){
			stepInfo(player_type,flag);
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stepInfo(player_type,flag);
				}
			});
		}
	}
	
	/**
	 * 获取游戏公告
	 * */
	public void getMaintainNotice(){
		// Forwards to maintainNotice with no arguments.
		if(isDebugMode()){
			maintainNotice();
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					maintainNotice();
				}
			});
		}
	}
	/**
	 *  调用复制到剪切板接口
	 */
	public void setClipboard(final String content) {
		// The content string is forwarded unchanged to copyToClipboard.
		if (isDebugMode()) {
			copyToClipboard(content);
		} else {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					copyToClipboard(content);
				}
			});
		}
	}
	
	/**
	 * Forwards url, type and vediotime unchanged, all as strings, to ykStartVedio.
	 */
	public void startRecordVedio(final String url,final String type,final String vediotime){
		if(isDebugMode()){
			ykStartVedio(url,type,vediotime);
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykStartVedio(url,type,vediotime);
				}
			});
		}
	}
	
	/**
	 * Forwards to ykStopVedio.
	 */
	public void stopRecordVedio(){
		if(isDebugMode()){
			ykStopVedio();
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykStopVedio();
				}
			});
		}
	}
	
	/**
	 * Forwards the url to ykPlayVedio.
	 */
	public void playVedio(final String url){
		if(isDebugMode()){
			ykPlayVedio(url);
		}else{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ykPlayVedio(url);
				}
			});
		}
	}
	
}
