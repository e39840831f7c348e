/*
 * Runs the consent screen shown before the main app, which renders an HTML notice and records
 * acceptance. Accepting from either panel saves "privacy_accepted" through PreferenceManager and
 * starts MainActivity, which checks that flag when it is created. The first reject button only
 * swaps to a second confirmation panel, and rejecting there closes the activity without saving
 * anything, so the next launch shows this screen again. The notice's links are replaced with
 * custom clickable spans that open HtmlActivity.
 */
package com.norravan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    /**
     * These are the two alternative panels of the layout, and showConfirmDialog hides the first
     * and shows the second.
     */
    private LinearLayout privacyContainer, confirmContainer;
    private TextView contentTextView, rejectTextButton;
    private Button rejectButton, acceptButton, confirmAcceptButton;
    /**
     * Holds this same activity and is used as the source when building intents.
     */
    private Context context;

    /**
     * The text is HTML: the two anchor tags become links, each br tag becomes a line break, and
     * full-width spaces indent the paragraphs.
     */
    private String agreementContent = "　　欢迎使用游盒APP! 我们非常重视个人信息和隐私保护，为了帮助您了解我们搜集、使用、存储和共享您个人信息的情况，在您使用我们的产品前，请仔细阅读<a href=\'" + "https://portal.example" +
    "/#/helper/user_agreement?title=false'>《用户协议》</a>和<a href=\'" + "https://portal.example" +
    "/#/helper/privacy_policy?title=false'>《隐私政策》</a>内" +
    "的所有条款。其中重点条款已为您黑体加粗标识，方便您了解自己的权利。我们将严格按照相关法律法规要求，收集法律法规要求的基本信息。在使用我们的产品或服务时，我们可能会收集和使用您的下列相关信息：" +
    "<br /> 　　1.我们可能会申请系统设备权限收集IMEI/MEID/Android ID/IDFA/IDFV/IMSI/BSSID、MAC地址、应用列表、设备IP、日志信息用于设备识别，进行统计分析和安全风控；" +
    "<br />　　2.为了更好的向您提供注册认证、挂载等相关服务，我们可能会申请获取设备摄像头、麦克风、存储权限。上述权限均不会默认或强制开启收集信息，您有权拒绝开启，拒绝授权不会影响APP提供基本功能服务；" +
    "<br />　　3.为实现信息分享、参加相关活动、综合统计分析等目的，我们可能会调用剪切板并使用与功能相关的最小必要信息(口令、链接、统计参数等)；" +
    "<br />　　如您点击\"同意并继续\"，即表示您已阅读完毕并同意以上协议的全部内容，游盒将尽全力保障您的合法权益并继续为您提供优质的产品和服务。如您点击\"不同意\"，将可能导致您无法继续使用我们的产品和服务。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // add flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            //make fully Android Transparent Status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        // The layout must be set before initializeViews, or findViewById finds nothing, and
        // contentTextView must be assigned before setupClickableContent uses it.
        setContentView(R.layout.privacy_activity_layout);
        context = this;
        initializeViews();
        setupClickableContent();
    }

    private void initializeViews() {
        privacyContainer = findViewById(R.id.license_layout);
        confirmContainer = findViewById(R.id.make_sure);
        contentTextView = findViewById(R.id.text_view);
        rejectButton = findViewById(R.id.disagreeButton);
        acceptButton = findViewById(R.id.agreeButton);
        confirmAcceptButton = findViewById(R.id.agree_btn);
        rejectTextButton = findViewById(R.id.disagree_btn);

        setupClickListeners();
    }

    private void setupClickListeners() {
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        confirmAcceptButton.setOnClickListener(this);
        rejectTextButton.setOnClickListener(this);
    }

    private void setupClickableContent() {
        // 设置HTML内容
        contentTextView.setText(Html.fromHtml(
                agreementContent
        ));
        // Without a LinkMovementMethod, taps on clickable spans in a TextView are not dispatched.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // 处理可点击链接
        processClickableSpans();
    }

    private void processClickableSpans() {
        CharSequence text = contentTextView.getText();
        // If the text is not Spannable, the original URLSpans stay in place and taps follow their
        // default handling instead of opening HtmlActivity.
        if (text instanceof Spannable) {
            handleSpannableText((Spannable) text);
        }
    }

    private void handleSpannableText(Spannable spannable) {
        // The URL spans come from the original text, while the copy is stripped of every span,
        // including any other styling fromHtml produced, so only the links added back below
        // remain.
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
        builder.clearSpans();

        for (URLSpan span : spans) {
            makeCustomClickableSpan(builder, spannable, span);
        }

        contentTextView.setText(builder);
    }

    private void makeCustomClickableSpan(SpannableStringBuilder builder, Spannable spannable, URLSpan span) {
        // Offsets taken from the original apply unchanged to the builder because it holds the same
        // characters.
        int start = spannable.getSpanStart(span);
        int end = spannable.getSpanEnd(span);
        // The anchor's visible text becomes the title of the opened page.
        String linkText = spannable.subSequence(start, end).toString();

        ClickableSpan clickableSpan = createCustomClickableSpan(span, linkText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
        // edge.
        builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private ClickableSpan createCustomClickableSpan(URLSpan urlSpan, String title) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                launchWebView(urlSpan.getURL(), title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Paints the link text in an opaque light blue with an underline, overriding the
                // default link colour set by super.
                ds.setColor(0xFF37CFFF);
                ds.setUnderlineText(true);
            }
        };
    }

    private void launchWebView(String url, String title) {
        Intent intent = new Intent(context, HtmlActivity.class);
        // The extras are named url and title, and the receiving activity has to read those same
        // keys.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        handleViewClick(viewId);
    }

    private void handleViewClick(int viewId) {
        // Both accept buttons share one path, and any id not listed here is ignored.
        if (viewId == R.id.agreeButton || viewId == R.id.agree_btn) {
            handleAccept();
        } else if (viewId == R.id.disagreeButton) {
            // The first rejection only switches panels instead of leaving the screen.
            showConfirmDialog();
        } else if (viewId == R.id.disagree_btn) {
            // Closing without saving leaves the flag unset, so MainActivity routes back here on
            // the next launch.
            finish();
        }
    }

    private void handleAccept() {
        saveUserChoice();
        // Saving comes first so that the flag is already in memory when MainActivity checks it in
        // onCreate.
        navigateToMain();
    }

    private void saveUserChoice() {
        PreferenceManager.putBoolean(this.getApplication(), "privacy_accepted", true);
    }

    private void navigateToMain() {
        startActivity(new Intent(context, MainActivity.class));
        // Finishing removes this screen from the back stack once consent is given.
        finish();
    }

    private void showConfirmDialog() {
        privacyContainer.setVisibility(View.GONE);
        confirmContainer.setVisibility(View.VISIBLE);
    }
}
