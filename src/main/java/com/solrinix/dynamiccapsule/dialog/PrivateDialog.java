/*
 * Builds and shows a modal agreement dialog whose text holds two tappable links, plus two buttons.
 * Each link and button only reports to its listener; the caller decides what agreeing, declining
 * or opening a document does. All three listeners must be non-null, since they are called without
 * checks.
 */
package com.solrinix.dynamiccapsule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solrinix.dynamiccapsule.R;
import com.solrinix.dynamiccapsule.util.UIUtils;

/**
 * 首次启动的用户协议与隐私政策弹窗，不可取消
 */
public class PrivateDialog {

    public interface OnOkClickListener {
        void onDialogOkClicked();
    }

    public interface OnCancelClickListener {
        void onDialogCancelClicked();
    }

    public interface OnPrivateClickListener {
        void onFuwuClicked();

        void onYinsiClicked();
    }

    public static void show(Context context, OnOkClickListener okListener, OnCancelClickListener cancelListener, OnPrivateClickListener privateListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_private);
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        dialog.setCancelable(false);

        // The link texts must appear verbatim in this string, because setSpanString finds them
        // with indexOf and silently skips one that is missing.
        String content = "欢迎使用" + context.getString(R.string.app_name) + "！请您仔细阅读《服务协议》和《隐私政策》，同意后开始使用。";
        SpannableString spannableString = new SpannableString(content);
        UIUtils.setSpanString(spannableString, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                privateListener.onFuwuClicked();
            }
        }, content, "《服务协议》");
        UIUtils.setSpanString(spannableString, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                privateListener.onYinsiClicked();
            }
        }, content, "《隐私政策》");
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would still render but never receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog is dismissed before the listener runs, so it is already gone whatever the
        // listener does.
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dialog.dismiss();
            okListener.onDialogOkClicked();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            cancelListener.onDialogCancelClicked();
        });
        dialog.show();
    }
}
