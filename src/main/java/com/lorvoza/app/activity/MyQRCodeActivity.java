/*
 * Shows the user's business card and a QR code of a short link to their address-list entry. Three
 * steps run in order. onCreate asks the presenter for the person's info using the stored user id
 * and token. returnPersonInfo fills in the name, title and avatar, then asks for a short link to a
 * deep-link URL built from the same user id. returnSlink then renders that short link through
 * make. A non-200 reply at either step ends the chain and leaves the QR image empty.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.BusinessCard;
import com.lorvoza.app.entity.SlinkBean;
import com.lorvoza.app.model.MakeSlinkModel;
import com.lorvoza.app.presenter.MakeSlinkPresenter;
import com.lorvoza.app.widget.CircleImageView;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.AppPrefs;
import unnamed.DeepLinkUrls;
import unnamed.ImageLoaderHelper;
import unnamed.JsonUtils;
import unnamed.PersonInfoContract;
import unnamed.QRCodeUtils;

public class MyQRCodeActivity extends BaseActivity<MakeSlinkPresenter, MakeSlinkModel> implements PersonInfoContract.View2 {

    @BindView(R.id.iv_qrcode)
    ImageView mQRCode;

    @BindView(R.id.iv_icon)
    CircleImageView icon;
    @BindView(R.id.tv_name_cn)
    TextView mNameCn;
    @BindView(R.id.tv_name_en)
    TextView mNameEn;
    @BindView(R.id.tv_title)
    TextView mTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored user_id must be an Integer or the cast throws. The defaults are 0 and an
        // empty token, and the request is still sent with them.
        mPresenter.getPersonInfo((Integer) AppPrefs.getPref("user_id", Integer.valueOf(0)),
                String.valueOf(AppPrefs.getPref("token", (Object) "")));

        TitleBarView titleBar = findViewById(R.id.titlebar);
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarText("我的二维码");
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
    }

    @Override
    public void returnSlink(BaseBean baseBean) {
        if (baseBean.getResultCode() == 200) {
            make(((SlinkBean) baseBean).getResult().getShort_link());
        }
    }

    public void make(String input) {

        // An empty or null link shows a toast and leaves the image as it was.
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, R.string.inputnotempty, Toast.LENGTH_SHORT).show();
        } else {
            // Width and height come from two dimension resources, each cut to whole pixels by the
            // int cast, and the new bitmap replaces the image.
            Bitmap output = QRCodeUtils.createQRCode(input,
                    (int) getResources().getDimension(R.dimen.dp295),
                    (int) getResources().getDimension(R.dimen.dp295v), null);
            mQRCode.setImageBitmap(output);
        }
    }

    @Override
    public void returnPersonInfo(BaseBeanForJsonString baseBean) {
        if (baseBean.getResultCode() == 200) {
            // The reply must hold a business_card JSON object; it is turned back into a string and
            // parsed into a BusinessCard.
            BusinessCard businessCard = JsonUtils.fromJson(baseBean.getJsonElement()
                    .getAsJsonObject().get("business_card").getAsJsonObject()
                    .toString(), BusinessCard.class);
            mNameCn.setText(businessCard.getName_cn());
            mNameEn.setText(businessCard.getName_english());

            // Title line rules: a title and a company give the title, a backslash and the company,
            // so "Sales" and "North Office" become "Sales\North Office". A title alone or a
            // company alone is used as it is, and neither gives an empty line.
            String title = "";
            if (businessCard != null
                    && businessCard.getCompany_info() != null
                    && !TextUtils.isEmpty(businessCard.getCompany_info()
                    .getTitle())) {
                title += businessCard.getCompany_info().getTitle();
                if (!TextUtils.isEmpty(businessCard.getCompany_info()
                        .getCompany())) {
                    title += "\\"
                            + businessCard.getCompany_info().getCompany();
                }
            } else if (businessCard.getCompany_info() != null
                    && !TextUtils.isEmpty(businessCard.getCompany_info()
                    .getCompany())) {
                title += businessCard.getCompany_info()
                        .getCompany();
            }
            mTitle.setText(title);
            // 设置头像
            ImageLoaderHelper.displayImage(icon, businessCard.getAvatar_path(), R.drawable.default_icon);
            // The URL uses user_id read as a string, so 42 becomes "42". The short-link reply
            // arrives in returnSlink.
            String url = DeepLinkUrls.userAddressListUrl("" + AppPrefs.getPref("user_id", Integer.valueOf(0)));
            mPresenter.getSlink(String.valueOf(AppPrefs.getPref("token", (Object) "")), url, 1);
        }
    }

}
