/*
 * Wraps the app's user-account operations: login, registration, password reset, profile and
 * location updates, phone and identity checks, and verification uploads. Most report their outcome
 * through an ActionListener. Three transports are used: MpcService observables that yield an
 * MpcResult, Retrofit services built by RetrofitHelper whose plain-text or JSON replies are
 * matched against expected values, and SocketCall requests to one fixed verification host and
 * port. Most methods first wrap the caller's listener with ViewListenerProxy and pass exceptions
 * from the stream to an ErrorAction built on that listener. Retrofit chains subscribe on a new
 * thread and observe on the Android main thread, so their listener callbacks run there. The shared
 * state is the user that login stores in UserData and UserManager, and the in-memory user that
 * updateLocation changes.
 */
package com.cyderia.core;

import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.local.preferences.UserData;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.AuthenticateResult;
import com.cyderia.data.module.AuthenticationInfo;
import com.cyderia.data.module.User;
import com.cyderia.data.module.UserDetail;
import com.cyderia.data.module.UserInfo;
import com.cyderia.data.remote.mpc.MpcService;
import com.cyderia.data.remote.net.CommonService;
import com.cyderia.data.remote.net.RetrofitHelper;
import com.cyderia.data.remote.net.SocketCall;
import com.cyderia.data.remote.net.UserService;
import com.cyderia.data.remote.net.body.RetrofitPostBody;
import com.cyderia.lib.util.CRC;
import com.cyderia.lib.util.Utils;
import com.cyderia.mpc.CellLocationInfo;
import com.cyderia.mpc.LocationMessage;
import com.cyderia.mpc.MpcResult;
import com.cyderia.mpc.MpcUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户中心业务指挥层。负责用户中心的其他业务逻辑操作。如 登录,注册
 */
public class UserCore {
	/**
	 * Account type codes; registerDriver and registerConsignor send these same values, 1 and 2, as
	 * literal Use_type fields.
	 */
	public static final int USER_TYPE_DRIVER = 1;
	public static final int USER_TYPE_CONSIGNOR = 2;

	/**
	 * 登录
	 */
	public void login(
			final String username,
			final String password,
			final LocationMessage location,
			final CellLocationInfo cell,
			final ActionListener<Void> actionListener) {
		// The MPC login sends the device location and cell data along with the credentials. No
		// scheduler is set here, so the callback thread is whatever the MpcService observable
		// uses.
		Observable<MpcResult> observable = MpcService.login(
				username,
				password,
				location,
				cell);
		observable.subscribe(
				new Action1<MpcResult>() {
					@Override
					public void call(MpcResult mpcResult) {
						if (mpcResult.isOk()) {
							// The entered username and password are set on the parsed User, so the
							// copy saved to UserData and handed to UserManager carries them. Both
							// steps run before onSuccess, so the listener can read the new user at
							// once.
							User user = mpcResult.asResult(User.class);
							user.username = username;
							user.password = password;
							UserData.saveUser(user);
							UserManager.updateUser(user);
							actionListener.onSuccess(null);
						} else {
							// For error codes 13 and -24 the message argument is getAgentTel
							// instead of getErrMsg, so the listener receives the agent telephone
							// value in place of error text. Every other code gets the server's
							// error text.
							if (mpcResult.getErrCode() == 13
									|| mpcResult.getErrCode() == -24) {
								actionListener.onError(
										mpcResult.getErrCode(),
										mpcResult.getAgentTel());
							} else {
								actionListener.onError(
										mpcResult.getErrCode(),
										mpcResult.getErrMsg());
							}
						}
					}
				},
				new ErrorAction(
						actionListener));
	}

	/**
	 * 注册司机用户
	 */
	public void registerDriver(
			String mobile,
			String password,
			int cityCode,
			String invitationCode,
			ActionListener<String> listener) {
		// Driver registration sends type 1 with empty car type, length, weight and city fields,
		// plus the invitation code under Use_ydtUser. The reply is judged by the private register.
		RetrofitPostBody body = RetrofitPostBody.create()
				.add("use_mobile", mobile).add("Use_Password", password)
				.add("Use_CityCode", cityCode).add("Use_type", 1)
				.add("UseExt_CarType", "").add("UseExt_CarLong", "")
				.add("UseExt_CarWeight", "").add("UseExt_OverCity", "")
				.add("Use_ydtUser", invitationCode);
		register(
				body.build(),
				listener);
	}

	/**
	 * 注册货主
	 */
	public void registerConsignor(
			String mobile,
			String password,
			int cityCode,
			String company,
			String address,
			String invitationCode,
			ActionListener<String> listener) {
		// Consignor registration sends type 2 with company, address and Use_softType 6 in place of
		// the vehicle fields. It shares the same reply check.
		RetrofitPostBody body = RetrofitPostBody.create()
				.add("use_mobile", mobile).add("Use_Password", password)
				.add("Use_CityCode", cityCode).add("Use_type", 2)
				.add("Use_Corp", company).add("Use_add", address)
				.add("Use_softType", 6)
				.add("Use_ydtUser", invitationCode);
		register(
				body.build(),
				listener);
	}

	/**
	 * Posts a prepared form body and treats the plain-text reply as success only when, after
	 * trimming, it starts with lowercase ok or uppercase OK. For example, " OK:123" passes and the
	 * untrimmed string goes to onSuccess, while "Ok" or any error text goes to onError with code
	 * 0.
	 */
	private void register(
			RequestBody body,
			final ActionListener<String> actionListener) {

		final ActionListener<String> listener = ViewListenerProxy.proxy(actionListener);
		UserService service = RetrofitHelper.create(UserService.class);
		Observable<String> observable = service.register(body);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String json) {
						// The filter reports a rejected reply itself and then returns false, so
						// the success action never receives that reply.
						boolean success = json.trim().startsWith("ok")
								|| json.trim().startsWith("OK");
						if (!success) {
							listener.onError(0, json);
						}
						return success;
					}
				}).subscribe(
						new Action1<String>() {
							@Override
							public void call(String json) {
								listener.onSuccess(json);
							}
						},
						new ErrorAction(
								listener));
	}

	/**
	 * Overload that sends only mobile, password and city code through its own UserService method,
	 * with RetrofitHelper created for GB2312. Its reply check matches the private register.
	 */
	public void register(
			String mobile,
			String password,
			int cityCode,
			final ActionListener<String> actionListener) {
		final ActionListener<String> listener = ViewListenerProxy.proxy(actionListener);
		UserService service = RetrofitHelper.create(UserService.class, "GB2312");
		Observable<String> observable = service.register(
				mobile,
				password,
				cityCode);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String data) {
						boolean success = data.trim().startsWith("ok")
								|| data.trim().startsWith("OK");
						if (!success) {
							listener.onError(0, data);
						}
						return success;
					}
				}).subscribe(
						new Action1<String>() {
							@Override
							public void call(String data) {
								listener.onSuccess(data);
							}
						},
						new ErrorAction(
								listener));
	}

	/**
	 * 获取已绑定的手机列表
	 */
	public void getBindingMobiles(String username, final ActionListener<List<String>> actionListener) {
		final ActionListener<List<String>> listener = ViewListenerProxy.proxy(actionListener);
		RequestBody body = RetrofitPostBody.create()
				.add("Use_UserName", username)
				.add("submit", "submit").build();
		UserService service = RetrofitHelper.create(UserService.class);
		service.getBindingMobile(body)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String data) {
						// An empty reply, or one containing the server's user-not-found text, is
						// rejected here with a fixed message before any parsing.
						if (!data.contains("用户名不存在") && !"".equals(data)) {
							return true;
						} else {
							listener.onError(0, "获取用户数据失败，请检查用户名是否正确");
							return false;
						}
					}
				})
				.map(new Func1<String, List<String>>() {
					@Override
					public List<String> call(String data) {
						// The reply is a comma-separated list, and only entries that
						// Utils.isMobile accepts are kept. For example, if the reply is "a,b,c"
						// and only b passes, onSuccess gets [b]. If none pass, the next filter
						// reports the no-bound-phone error instead.
						String[] arr = data.split(",");
						List<String> list = new ArrayList<String>();
						for (String s : arr) {
							if (Utils.isMobile(s)) {
								list.add(s);
							}
						}
						return list;
					}
				})
				.filter(new Func1<List<String>, Boolean>() {
					@Override
					public Boolean call(List<String> list) {
						// 此步骤是为了检测是否有绑定的手机号码
						if (list.size() == 0) {
							listener.onError(0, "获取用户数据失败，该用户没有绑定手机号码");
							return false;
						} else {
							return true;
						}
					}
				})
				.subscribe(
						new Action1<List<String>>() {
							@Override
							public void call(List<String> list) {
								listener.onSuccess(list);
							}
						},
						new ErrorAction(listener));
	}

	/**
	 * 重置密码
	 */
	public void resetPassword(String username, String password, final String mobile, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		// Sends the new password with the bound mobile, an empty ID-card field, client version 1.0
		// and soft type 7.
		RequestBody body = RetrofitPostBody.create().add("Use_UserName", username)
				.add("Use_IDCardNo", "")
				.add("Use_Password", password)
				.add("Use_Tel", mobile)
				.add("Use_ClientVer", "1.0")
				.add("Use_SoftType", 7)
				.build();
		UserService service = RetrofitHelper.create(UserService.class);
		service.resetPassword(body)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String s) {
						// Success needs the whole reply to equal OK ignoring case, with no
						// trimming. "ok" passes, but "OK " or "OK,done" goes to onError with the
						// raw reply.
						if ("OK".equalsIgnoreCase(s)) {
							return true;
						} else {
							listener.onError(0, s);
							return false;
						}
					}
				}).subscribe(
						new Action1<String>() {
							@Override
							public void call(String s) {
								listener.onSuccess(null);
							}
						},
						new ErrorAction(
								listener));
	}

	/**
	 * 上传位置
	 */
	public void updateLocation(LocationMessage locationMessage, CellLocationInfo info) {
		// Takes no listener: the result and any error are only printed to standard error.
		Observable<MpcResult> observable = MpcService.updateLocation(locationMessage, info);
		observable.subscribe(
				new Action1<MpcResult>() {
					@Override
					public void call(MpcResult mpcResult) {
						System.err.println("上传位置结果 : " + mpcResult.getResult());
						if (mpcResult.isOk()) {
							int id = mpcResult.getIntValue("loc_id");
							String name = mpcResult.getStringValue("loc_name");
							// A loc_id of 0 leaves the user unchanged. Otherwise the id and name
							// are written onto the user object returned by UserManager.getUser;
							// this method does not call UserData.saveUser.
							if (id != 0) {
								User user = UserManager.getUser();
								user.loc_id = id;
								user.loc_name = name;
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						System.err.println("上传位置结果 : 报错");
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(String username, final ActionListener<UserInfo> actionListener) {
		final ActionListener<UserInfo> listener = ViewListenerProxy.proxy(actionListener);
		Observable<MpcResult> observable = MpcService.getUserInfo(username);
		observable.subscribe(
				new Action1<MpcResult>() {
					@Override
					public void call(MpcResult result) {
						if (result.isOk()) {
							// On success the MPC result is mapped to UserInfo. On failure the
							// server's error code and text go to onError unchanged.
							UserInfo info = result.asResult(UserInfo.class);
							listener.onSuccess(info);
						} else {
							listener.onError(result.getErrCode(), result.getErrMsg());
						}
					}
				},
				new ErrorAction(listener));
	}

	/**
	 * 上传用户头像
	 */
	public void uploadHead(String userIdentity, String picturePath, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		File file = new File(picturePath);
		// The picture file is sent as the body typed image/jpeg whatever its extension, with the
		// fixed "ydt" argument next to the user identity.
		RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
		UserService service = RetrofitHelper.create(UserService.class);
		Observable<Void> observable = service.uploadHead(userIdentity, "ydt", body);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<Void>() {
							@Override
							public void call(Void nil) {
								// Success is reported for each item the Void observable emits;
								// failures arrive only through ErrorAction.
								listener.onSuccess(null);
							}
						}, new ErrorAction(listener));
	}

	/**
	 * 提交意见建议
	 */
	public void submitSuggest(String title, String content, String mobile, String address, String username, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		RequestBody body = RetrofitPostBody.create()
				.add("Title", title)
				.add("Content", content)
				.add("Tel", mobile)
				.add("addr", address)
				.add("user", username)
				.build();
		CommonService service = RetrofitHelper.create(CommonService.class);
		Observable<String> observable = service.suggest(body);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<String>() {
							@Override
							public void call(String str) {
								// Only a reply containing the server's feedback-received phrase
								// counts as success; any other text goes to onError with code 0.
								if (str.contains("问题我们已收到")) {
									listener.onSuccess(null);
								} else {
									listener.onError(0, str);
								}
							}
						}, new ErrorAction(listener));
	}

	/**
	 * 校验用户电话
	 */
	public void checkUser(String tel, final ActionListener<String> actionListener) {
		final ActionListener<String> listener = ViewListenerProxy.proxy(actionListener);
		CommonService service = RetrofitHelper.create(CommonService.class, "UTF-8");
		Observable<String> observable = service.checkTel(tel);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<String>() {
							@Override
							public void call(String data) {
								// The reply is JSON read with MpcUtil. Result 1 means the number
								// is registered, and name and state are formatted into a
								// three-line message. Any other result still calls onSuccess, but
								// with null, so callers tell the two cases apart by null, not by
								// onError.
								int result = MpcUtil.getIntFromJson(data, "result");
								if (result == 1) {
									String name = MpcUtil.getStringFromJson(data, "name");
									String state = MpcUtil.getStringFromJson(data, "state");
									StringBuilder builder = new StringBuilder();
									builder.append("用户名：").append(name).append("\n")
											.append("类    型：").append(state).append("\n")
											.append("此账号已经注册一点通，请放心交易！");
									listener.onSuccess(builder.toString());
								} else {
									listener.onSuccess(null);
								}
							}
						}, new ErrorAction(listener));
	}

	/**
	 * 校验用户手机号码
	 */
	public void checkMobile(String tel, final ActionListener<String> actionListener) {
		final ActionListener<String> listener = ViewListenerProxy.proxy(actionListener);
		CommonService service = RetrofitHelper.create(CommonService.class, "UTF-8");
		Observable<String> observable = service.checkMobile(tel);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<String>() {
							@Override
							public void call(String data) {
								// Same handling as checkUser, but through the checkMobile
								// endpoint. For example, result 1 with name "li" and state
								// "driver" yields a user-name line with li, a type line with
								// driver, and the registered-account notice.
								int result = MpcUtil.getIntFromJson(data, "result");
								if (result == 1) {
									String name = MpcUtil.getStringFromJson(data, "name");
									String state = MpcUtil.getStringFromJson(data, "state");
									StringBuilder builder = new StringBuilder();
									builder.append("用户名：").append(name).append("\n")
											.append("类    型：").append(state).append("\n")
											.append("此账号已经注册一点通，请放心交易！");
									listener.onSuccess(builder.toString());
								} else {
									listener.onSuccess(null);
								}
							}
						}, new ErrorAction(listener));
	}

	/**
	 * 身份证校验
	 */
	@Deprecated
	public void checkID(final String id, final String realName, String username, final ActionListener<String> actionListener) {
		final ActionListener<String> listener = ViewListenerProxy.proxy(actionListener);
		// The CRC over username, ID and real name is sent uppercased as a check value beside the
		// same three fields.
		String crc = CRC.CRC128(username, id, realName);
		RequestBody body = RetrofitPostBody.create()
				.add("username", username)
				.add("Card_ID", id)
				.add("Card_Name", realName)
				.add("CRC", crc.toUpperCase())
				.build();
		CommonService service = RetrofitHelper.create(CommonService.class);
		Observable<String> observable = service.checkId(body);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						// The reply is split on CRLF, and its second line holds the status code. A
						// one-line reply goes straight to onError with the raw text.
						String[] arr = s.split("\\r\\n");
						if (arr == null || arr.length <= 1) {
							listener.onError(0, s);
						} else {
							StringBuilder builder = new StringBuilder();
							// Only status 03 reaches onSuccess. For 01, 02 or any other code the
							// built text is not passed on, and onError receives the raw reply.
							if (arr[1].equals("01")) {
								builder.append("核查结果：身份证号码不存在");
							} else if (arr[1].equals("02")) {
								builder.append("核查结果：身份证号码与姓名不匹配");
							} else if (arr[1].equals("03")) {
								builder.append("核查结果：身份证号码与姓名符合").append("\n");
								builder.append("真实姓名：").append(realName).append("\n");
								builder.append("身份证号：").append(id).append("\n");
								try {
									// The first six characters of the ID are parsed as a region id
									// and looked up with MpcHelper; for example, an ID starting
									// 110101 gives locId 110101. Any exception, such as from a
									// short or non-numeric ID, just leaves out the city line.
									int locId = Integer.parseInt(id.substring(0, 6));
									String locName = MpcHelper.locIdToName(locId);
									builder.append("办证城市：").append(locName);
								} catch (Exception e) {
									// nothing
								}
								listener.onSuccess(builder.toString());
								return;
							}
							listener.onError(0, s);
						}
					}
				}, new ErrorAction(listener));
	}

	/**
	 * 司机认证
	 */
	public void submitDriverAuthenticateInfo(AuthenticationInfo info, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		// Verification goes over a SocketCall to the fixed host and port: text fields as params
		// and the three pictures as file parts. The driver request uses AUTHTYPE 1 and adds the
		// car number, type, length and load fields.
		SocketCall socketCall = new SocketCall(AUTHENTICATE_IP, AUTHENTICATE_PORT);
		socketCall.putParam("ACT", "Upload")
				.putParam("REALNAME", info.realName)
				.putParam("IDNO", info.id)
				.putParam("USERNAME", info.userName)
				.putParam("UID", info.userIdentity)
				.putParam("USERTYPE", 1)
				.putParam("AUTHTYPE", 1)
				.putParam("CP", info.carNo)
				.putParam("CX", info.carType)
				.putParam("CC", info.carLength)
				.putParam("ZZ", info.carLoad)
				.putFile("PICID", info.picture1)
				.putFile("PICZ", info.picture2)
				.putFile("PICC", info.picture3);
		socketCall.call(new SocketCall.SocketCallback() {
			@Override
			public void onSuccess(SocketCall call) {
				// A missing Result field defaults to false and counts as a refusal, with the Info
				// text as the error message. onFail forwards its message with code 0.
				if (call.getBoolean("Result", false)) {
					listener.onSuccess(null);
				} else {
					String errInfo = call.getString("Info");
					listener.onError(0, errInfo);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.onError(0, errorMsg);
			}
		});
	}

	/**
	 * 货主认证
	 */
	public void submitConsignorAuthenticateInfo(AuthenticationInfo info, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		SocketCall socketCall = new SocketCall(AUTHENTICATE_IP, AUTHENTICATE_PORT);
		// Consignor verification uses AUTHTYPE 2 but sends USERTYPE 1 like the driver request. It
		// maps the three pictures to PICIDF, PICIDB and PICID and has no vehicle fields.
		socketCall.putParam("ACT", "Upload")
				.putParam("REALNAME", info.realName)
				.putParam("IDNO", info.id)
				.putParam("USERNAME", info.userName)
				.putParam("UID", info.userIdentity)
				.putParam("USERTYPE", 1)
				.putParam("AUTHTYPE", 2)
				.putFile("PICIDF", info.picture1)
				.putFile("PICIDB", info.picture2)
				.putFile("PICID", info.picture3);
		socketCall.call(new SocketCall.SocketCallback() {
			@Override
			public void onSuccess(SocketCall call) {
				if (call.getBoolean("Result", false)) {
					listener.onSuccess(null);
				} else {
					String errInfo = call.getString("Info");
					listener.onError(0, errInfo);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.onError(0, errorMsg);
			}
		});
	}

	/**
	 * 追加认证信息
	 */
	public void addAuthenticateInfo(AuthenticationInfo info, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		SocketCall socketCall = new SocketCall(AUTHENTICATE_IP, AUTHENTICATE_PORT);
		// APPEND sends only name, ID, identity and one picture under PICID, without USERNAME or
		// the type fields. Replies are judged as in the upload calls.
		socketCall.putParam("ACT", "APPEND")
				.putParam("REALNAME", info.realName)
				.putParam("IDNO", info.id)
				.putParam("UID", info.userIdentity)
				.putFile("PICID", info.picture1);
		socketCall.call(new SocketCall.SocketCallback() {
			@Override
			public void onSuccess(SocketCall call) {
				if (call.getBoolean("Result", false)) {
					listener.onSuccess(null);
				} else {
					String errInfo = call.getString("Info");
					listener.onError(0, errInfo);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.onError(0, errorMsg);
			}
		});
	}

	/**
	 * 获取认证状态
	 */
	public void getAuthenticateState(String userIdentity, final ActionListener<AuthenticateResult> actionListener) {
		final ActionListener<AuthenticateResult> listener = ViewListenerProxy.proxy(actionListener);
		SocketCall socketCall = new SocketCall(AUTHENTICATE_IP, AUTHENTICATE_PORT);
		socketCall.putParam("ACT", "Status")
				.putParam("UID", userIdentity);
		socketCall.call(new SocketCall.SocketCallback() {
			@Override
			public void onSuccess(SocketCall call) {
				if (call.getBoolean("Result", false)) {
					AuthenticateResult result = new AuthenticateResult();
					// StatusCode falls back to -1 when the reply lacks it, so a successful query
					// can still deliver code -1. Info is carried alongside.
					result.code = call.getInt("StatusCode", -1);
					result.info = call.getString("Info");
					listener.onSuccess(result);
				} else {
					String errorInfo = call.getString("Info");
					listener.onError(0, errorInfo);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				listener.onError(0, errorMsg);
			}
		});
	}

	/**
	 * 获取用户认证信息
	 */
	public void getUserDetail(String userIdentity, final ActionListener<UserDetail> actionListener) {
		final ActionListener<UserDetail> listener = ViewListenerProxy.proxy(actionListener);
		// Verification details come from MPC and are mapped to UserDetail; the error code and
		// message are forwarded unchanged.
		Observable<MpcResult> observable = MpcService.getUserDetail(userIdentity);
		observable.subscribe(
				new Action1<MpcResult>() {
					@Override
					public void call(MpcResult result) {
						if (result.isOk()) {
							UserDetail info = result.asResult(UserDetail.class);
							listener.onSuccess(info);
						} else {
							listener.onError(result.getErrCode(), result.getErrMsg());
						}
					}
				},
				new ErrorAction(listener));
	}

	/**
	 * 获取用户信息
	 */
	public void getUserDetailFree(String userIdentity, final ActionListener<UserDetail> actionListener) {
		final ActionListener<UserDetail> listener = ViewListenerProxy.proxy(actionListener);
		// Differs from getUserDetail only in the MpcService call; the result maps to the same
		// UserDetail type.
		Observable<MpcResult> observable = MpcService.getUserDetailFree(userIdentity);
		observable.subscribe(
				new Action1<MpcResult>() {
					@Override
					public void call(MpcResult result) {
						if (result.isOk()) {
							UserDetail info = result.asResult(UserDetail.class);
							listener.onSuccess(info);
						} else {
							listener.onError(result.getErrCode(), result.getErrMsg());
						}
					}
				},
				new ErrorAction(listener));
	}

	/**
	 * 升级用户
	 */
	public void upgradeUser(String userName, final ActionListener<Void> actionListener) {
		final ActionListener<Void> listener = ViewListenerProxy.proxy(actionListener);
		UserService service = RetrofitHelper.create(UserService.class);
		Observable<String> observable = service.upgradeUser(userName);
		observable.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<String>() {
							@Override
							public void call(String s) {
								// The reply is compared exactly, without trimming. "1" is success;
								// "-1" and "-2" become fixed messages for an empty user name and
								// for no record found; anything else is forwarded raw. Each
								// failure here uses code -1.
								if ("1".equals(s)) {
									listener.onSuccess(null);
								} else if ("-1".equals(s)) {
									listener.onError(-1, "用户名为空");
								} else if ("-2".equals(s)) {
									listener.onError(-1, "没找到记录");
								} else {
									listener.onError(-1, s);
								}
							}
						}, new ErrorAction(listener));
	}

	// ---
	// private
	// ---
	private static final String AUTHENTICATE_IP = "auth.example";
	/**
	 * Host and port used by every SocketCall request in this class.
	 */
	private static final int AUTHENTICATE_PORT = 25616;

}
