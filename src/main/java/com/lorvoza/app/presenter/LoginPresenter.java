/*
 * Handles password or code login, the identify code request used for login, and the IM and user
 * info fetched afterwards. The first two requests override the subscriber's onNext and read
 * error_code from the raw JsonObject themselves. A code of 0 is parsed into a bean marked 200.
 * Codes 2002, 2003 and 2007 start TokenOffActivity without telling the view, and other codes
 * become a BaseBean with result code 400. getImInfo and getUserInfo keep the subscriber's own
 * handling.
 */
package com.lorvoza.app.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvoza.app.activity.TokenOffActivity;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.GetIdentifyCodeBean;
import com.lorvoza.app.entity.ImInfoBean;
import com.lorvoza.app.entity.LightUserInfoBean;
import com.lorvoza.app.entity.LoginForNativeBean;

import unnamed.ApiModelDialogSubscriber;
import unnamed.AppConfig;
import unnamed.DeviceInfo2;
import unnamed.DialogUtils;
import unnamed.JsonUtils;
import unnamed.LoginContract;
import unnamed.UniqueIdFile;

/**
 * Function: 登录界面的Presenger，上为View，下为Model层。实现类
 */

public class LoginPresenter extends LoginContract.LoginPresenter2 {
    @Override
    public void postLogin(String account, String pas, String area, int isPas, String identifyCode, String deviceToken) {
        // Beyond the caller's values, the request carries the bundle name, the literal "2", the
        // client id, the model, OS version, screen size, MAC address and IMEI from DeviceInfo2,
        // and the id from UniqueIdFile, all read at call time.
        mRxManager.add(mModel.postLoginIn(account, pas, AppConfig.getBundleName()
                , "2", AppConfig.getClientId(), area, isPas, DeviceInfo2.getModel(), DeviceInfo2.getOsVersion()
                , DeviceInfo2.getScreenSize(), DeviceInfo2.getMacAddress(), DeviceInfo2.getImei(), UniqueIdFile.loadUniqueId(), identifyCode, deviceToken)
                .subscribe(new ApiModelDialogSubscriber<LoginForNativeBean>(mContext,new LoginForNativeBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onLoginReceived(baseBean);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // super.onNext is not called, so the loading dialog is dismissed here
                        // before any branch runs.
                        DialogUtils.dismissLoadingDialog();
                        JsonElement jsonElement = jsonObject.get("error_code");
                        BaseBean baseBean = new BaseBean();
                        // Example: error_code 0 parses the reply, 2003 starts TokenOffActivity,
                        // and 2005 gives resultCode 400 with the reply's message.
                        if (jsonElement.getAsInt() == 0) {
                            try {
                                // After the full parse, result.data is walked again by hand. A
                                // missing result or data, or one that is not an object, throws
                                // into the catch below.
                                LoginForNativeBean bean = JsonUtils.fromJson(jsonObject.toString(), LoginForNativeBean.class);
                                bean.setResultCode(200);
                                JsonObject json = jsonObject.get("result").getAsJsonObject();
                                JsonObject json2 = json.get("data").getAsJsonObject();
                                if (json2.has("extra_info")) {
                                    JsonObject json3 = json2.get("extra_info").getAsJsonObject();
                                    // extra_info is replaced by the serialized JSON text of that
                                    // object; when the key is absent, the parsed value stays as it
                                    // is.
                                    bean.getResult().getData().setExtra_info(json3.toString());
                                }
                                // Success reaches the view directly, not through _onNext, though
                                // both end in onLoginReceived.
                                mView.onLoginReceived(bean);
                            } catch (Exception e) {
                                // Any exception while parsing is reported to the view as
                                // resultCode 400 with this fixed message instead of escaping
                                // onNext.
                                baseBean.setResultCode(400);
                                baseBean.setErrorMsg("登录失败(201)");
                                _onNext(baseBean);
                            }
                        } else if (jsonElement.getAsInt() == 2002
                                || jsonElement.getAsInt() == 2007
                                || jsonElement.getAsInt() == 2003) {
                            TokenOffActivity.start(LoginPresenter.this.mContext);
                        } else {
                            baseBean.setResultCode(400);
                            baseBean.setErrorMsg(jsonObject.get("message").getAsString());
                            _onNext(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void postGetIdentifyCode(String mBuleToken, String phone, String type) {
        mRxManager.add(mModel.postGetIdentifyCode(mBuleToken, AppConfig.getBundleName(), "2", phone, type)
                .subscribe(new ApiModelDialogSubscriber<GetIdentifyCodeBean>(mContext, new GetIdentifyCodeBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onIdentifyCodeReceived(baseBean);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // As in the login handler, the dialog is dismissed first because
                        // super.onNext is skipped.
                        DialogUtils.dismissLoadingDialog();
                        JsonElement jsonElement = jsonObject.get("error_code");
                        BaseBean baseBean = new BaseBean();
                        if (jsonElement.getAsInt() == 0) {
                            try {
                                GetIdentifyCodeBean bean = JsonUtils.fromJson(jsonObject.toString(), GetIdentifyCodeBean.class);
                                bean.setResultCode(200);
                                // Unlike login, success here goes through _onNext to
                                // onIdentifyCodeReceived.
                                _onNext(bean);
                            } catch (Exception e) {
                                baseBean.setResultCode(400);
                                baseBean.setErrorMsg("获取验证码失败(201)");
                                _onNext(baseBean);
                            }
                        } else if (jsonElement.getAsInt() == 2002
                                || jsonElement.getAsInt() == 2007
                                || jsonElement.getAsInt() == 2003) {
                            TokenOffActivity.start(LoginPresenter.this.mContext);
                        } else if (jsonElement.getAsInt() == 2006) {
                            // 2006 keeps its own result code instead of 400, so the view can tell
                            // it apart: error_code 2006 yields resultCode 2006 with the server's
                            // message.
                            baseBean.setResultCode(2006);
                            baseBean.setErrorMsg(jsonObject.get("message").getAsString());
                            _onNext(baseBean);
                        } else {
                            baseBean.setResultCode(400);
                            baseBean.setErrorMsg(jsonObject.get("message").getAsString());
                            _onNext(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void getImInfo(String token) {
        // There is no onNext override here, so error codes are left to ApiModelDialogSubscriber.
        mRxManager.add(mModel.getImInfo(token)
                .subscribe(new ApiModelDialogSubscriber<ImInfoBean>(mContext, new ImInfoBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onImInfoReceived(baseBean);
                    }
                }));
    }

    @Override
    public void getUserInfo() {
        mRxManager.add(mModel.getUserInfo()
                .subscribe(new ApiModelDialogSubscriber<LightUserInfoBean>(mContext, new LightUserInfoBean(), true) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        mView.onUserInfoReceived(baseBean);
                    }
                }));
    }
}
