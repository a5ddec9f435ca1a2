/*
 * Bottom-anchored, full-width text input dialog that opens with the soft keyboard and hands
 * trimmed text to an InputListener when confirm is pressed. The constructor sets the animation,
 * wires all views and listeners, then places and sizes the window. The dialog closes on a tap on
 * the surrounding area or the input row, the back key, the keyboard's done or send action, or when
 * a layout pass finds the keyboard closed after it was seen open. Each of these paths calls the
 * overridden dismiss, which resets the keyboard height and notifies the listener.
 */
package com.rennerio.yaoxiu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.rennerio.frame.utils.ToastUtils;
import com.rennerio.yaoxiu.R;

public class InputDialog extends AppCompatDialog {
    private EditText editText;
    private Context context;
    private InputMethodManager inputMethodManager;
    private InputListener listener;
    private RelativeLayout outsideView;
    /**
     * Last measured gap between the root view's height and the visible frame's bottom; zero means
     * the keyboard has not been seen open since the last dismiss.
     */
    private int keyboardHeight = 0;
    private int maxLength = 100;    //最大字数限制

    public InputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);//添加动画
        initViews();
        initWindow();
    }

    private void initViews() {
        setContentView(R.layout.dialog_input_text_msg);
        editText = findViewById(R.id.et_input_message);
        LinearLayout inputdlgView = findViewById(R.id.rl_inputdlg_view);
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        ImageView confirm = findViewById(R.id.iv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so outer spaces neither count toward the limit nor make the input
                // non-empty; with 101 letters, the toast shows and the early return keeps the
                // text.
                String msg = editText.getText().toString().trim();
                if (msg.length() > maxLength) {
                    Toast.makeText(context, "超过最大字数限制" + maxLength, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    // Called without a null check, so setListener must run before confirm is
                    // pressed.
                    listener.onSubmit(msg);
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED); // 显示输入法
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘
                    editText.setText("");
                    dismiss();
                } else {
                    ToastUtils.INSTANCE.show("请输入评论内容");
                }
                // Runs after both a submit and an empty input; only the over-limit branch, which
                // returns earlier, leaves the text in place.
                editText.setText(null);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike confirm, this measures the untrimmed text and never calls onSubmit;
                // non-empty text only hides the keyboard and closes the dialog.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                    if (editText.getText().length() > maxLength) {
                        Toast.makeText(context, "超过最大字数限制", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (editText.getText().length() > 0) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        dismiss();
                    } else {
                        Toast.makeText(context, "请输入文字", Toast.LENGTH_LONG).show();
                    }

                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                }
                return false;
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("My test", "onKey " + event.getCharacters());
                return false;
            }
        });

        outsideView = findViewById(R.id.rl_outside_view);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_inputdlg_view) {

                } else {
                    InputDialog.this.dismiss();
                }
            }
        });

        inputdlgView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){

                // The visible frame shrinks while the keyboard is open: with a root height of 2000
                // px and a frame ending at 1200, the gap is 800; once the frame ends at 2000, the
                // gap is 0.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom; //键盘高度
                boolean visible = heightDifference > 0;
                // Closes only on the change from open to closed, so passes before the keyboard
                // first appears, while the stored height is still 0, keep the dialog up.
                if (!visible && (keyboardHeight > 0)) { //键盘隐藏
                    dismiss();
                }
                keyboardHeight = heightDifference;
            }
        });
        inputdlgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                InputDialog.this.dismiss();
            }
        });
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handles only the first back press, ignoring repeats from a held key; returning
                // false still lets the dialog's default back handling run.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
                    return false;
                }
                InputDialog.this.dismiss();
                return false;
            }
        });
    }

    private void initWindow() {
        getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(true);
        // Shows the keyboard on open, which the layout listener needs to record a positive height
        // before it can detect the keyboard closing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset so that the next show starts from the not-yet-open state and the first layout pass
        // does not close the dialog.
        keyboardHeight = 0;
        if (listener != null) {
            // Notified on every dismissal, whichever path caused it, but only when a listener has
            // been set.
            listener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface InputListener {
        void onSubmit(String text);

        void onDismiss();
    }
}
