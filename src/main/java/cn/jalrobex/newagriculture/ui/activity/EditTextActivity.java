/*
 * Shows a single text field for free-text entry and returns what the user typed to the calling
 * activity. The caller can set the toolbar title through the TITLE extra and the field's hint
 * through the HINT extra. A text watcher caps input at 150 characters and shows how many are left.
 * Submitting with an empty field shows an alert and keeps the screen open; otherwise the text is
 * returned under CONTENT with RESULT_OK.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.StringUtils;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {


    private EditText mEditCommenContent;
    private TextView mTextNotice;
    private Button btnSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edittext;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // When TITLE is missing or empty, the toolbar falls back to the generic "please enter
        // content" prompt.
        String title = getIntent().getStringExtra("TITLE");

        setToolBarInfo(true, StringUtils.isEmpty(title) ? "请输入内容" : title, null, null);
        mEditCommenContent = (EditText) findViewById(R.id.edit_commen_content);
        mTextNotice = (TextView) findViewById(R.id.text_notice);
        // This has to run after mEditCommenContent is looked up, because initData sets the hint on
        // that field.
        initData();
        mEditCommenContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 150 characters or more, everything past index 150 is cut off, so pasting 160
                // characters leaves 150. At exactly 150, delete(150, 150) removes nothing.
                // Changing s here fires the watcher again; that second pass sees 150 characters
                // and only sets the limit notice again.
                if (s.toString().length() >= 150) {
                    s.delete(150, s.length());
                    mTextNotice.setText("字数已达上限");
                } else {
                    // For example, 40 characters gives 150 - 40 = 110, shown as "还剩110字可输入". The
                    // notice only updates after the first edit.
                    int remaining = 150 - s.toString().length();
                    mTextNotice.setText("还剩" + remaining + "字可输入");
                }


            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }


    private void submit() {

        String commonContentStr = mEditCommenContent.getText().toString();
        if (StringUtils.isEmpty(commonContentStr)) {
            showAlertMsg("请填写内容!");
            return;
        }
        String strContent = mEditCommenContent.getText().toString();//得到输入的字符串
        Intent intent = new Intent();
        intent.putExtra("CONTENT", strContent);
        // The result is set before finish() so the caller's onActivityResult receives the CONTENT
        // extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {

        Intent intent = getIntent();
        // If HINT is absent, null is passed to setHint.
        String hintText = intent.getStringExtra("HINT");
        mEditCommenContent.setHint(hintText);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

}
