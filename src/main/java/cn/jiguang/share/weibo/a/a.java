/*
 * Plugin activity that builds a 45dp white bar holding a clickable left label and a centered
 * title. It reports cancellation to an AuthorizeHelper when the user backs out. Callers pass the
 * helper and the title through the two a(...) overloads. The title is read only when a() builds
 * the bar, so it must be set first to appear. Colors and the label text come from table A, which
 * the static initializer fills once.
 */
package cn.jiguang.share.weibo.a;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.ui.PluginActivity;
import cn.jiguang.share.android.utils.AndroidUtils;

public class a extends PluginActivity {
    /**
     * While e is false, backing out calls onAuthCancle on the helper.
     */
    private boolean e;
    protected AuthorizeHelper d;
    protected TextView b;
    protected TextView a;
    protected String c;

    /**
     * Does nothing when e is true or no helper was set, so a null helper is tolerated.
     */
    private void b() {
        if (!e && d != null) {
            d.onAuthCancle();
        }
    }

    protected View a() {
        RelativeLayout buttonLayout = new RelativeLayout(getContext());
        buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dp2px(getContext(), 45)));
        buttonLayout.setBackgroundColor(Color.WHITE);
        a = new TextView(getContext());
        a.setClickable(true);
        a.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Both entries must be color strings that Color.parseColor accepts, or it throws
        // IllegalArgumentException; createColorStateList builds the label's color states from the
        // two colors.
        a.setTextColor(AndroidUtils.createColorStateList(
                Color.parseColor(A[3]),
                Color.parseColor(A[2])));
        a.setText(A[1]);
        RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rps.addRule(RelativeLayout.ALIGN_LEFT);
        rps.addRule(RelativeLayout.CENTER_VERTICAL);
        // 10dp margins on each side keep the label off the bar edges; dp2px converts them for the
        // screen density.
        rps.leftMargin = AndroidUtils.dp2px(getContext(), 10);
        rps.rightMargin = AndroidUtils.dp2px(getContext(), 10);
        a.setLayoutParams(rps);
        buttonLayout.addView(a);

        // b is the title: one line, centered, at most 160dp wide, and cut with an ellipsis at the
        // end when the text is longer.
        b = new TextView(getContext());
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        b.setTextColor(Color.parseColor(A[0]));
        b.setEllipsize(TextUtils.TruncateAt.END);
        b.setSingleLine(true);
        b.setGravity(Gravity.CENTER);
        b.setMaxWidth(AndroidUtils.dp2px(getContext(), 160));
        // A new params object is created here because the first one is still held by the label,
        // and changing it would move the label too.
        rps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rps.addRule(RelativeLayout.CENTER_IN_PARENT);
        b.setLayoutParams(rps);
        buttonLayout.addView(b);
        // c is copied into b only at this point, so a later a(String) call does not change the
        // title already shown.
        b.setText(c);

        // The listener is attached once both views exist and is given this activity.
        a.setOnClickListener(new b(this));
        return buttonLayout;
    }

    public void a(AuthorizeHelper helper) {
        this.d = helper;
    }

    public void a(String titleText) {
        this.c = titleText;
    }

    @Override
    public void onBackPress() {
        // super.onBackPress runs before the cancel check in b().
        super.onBackPress();
        b();
    }

    /**
     * Filled by the static initializer with four entries. State -1 stores slot 0, states 0 and 1
     * store slots 1 and 2, and state 2 stores slot 3 and assigns the array to A.
     */
    private static final String[] A;
    static {
        // Decodes each entry in place with a rotating XOR key
        String[] strs = new String[4];
        String string = "";
        int xOffset = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = string.toCharArray();
            int charsLength = chars.length;
            int innerOffset = 0;
            boolean useChars = false;
            if (charsLength > 1) {
                innerOffset = 0;
                useChars = false;
            } else {
                innerOffset = 0;
                useChars = true;
            }
            while (true) {
                if (useChars) {
                    int charXor = innerOffset;
                    while (true) {
                        char ch = chars[innerOffset];
                        int xorValue;
                        // The key is chosen by position mod 5 from five values; position 6 gives 6
                        // % 5 = 1, so that char is XORed with 3.
                        switch (charXor % 5) {
                            case 0:
                                xorValue = 37;
                                break;
                            case 1:
                                xorValue = 3;
                                break;
                            case 2:
                                xorValue = 96;
                                break;
                            case 3:
                                xorValue = 26;
                                break;
                            default:
                                xorValue = 122;
                                break;
                        }
                        ch ^= xorValue;
                        chars[innerOffset] = ch;
                        charXor++;
                        if (charsLength != 0) {
                            break;
                        }
                        innerOffset = charsLength;
                    }
                    innerOffset = charXor;
                    useChars = false;
                    continue;
                }
                if (charsLength <= innerOffset) {
                    // Interned so equal resulting strings share one instance before being stored
                    // in the current slot.
                    String xStr = new String(chars).intern();
                    switch (xOffset) {
                        case 0:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 1;
                            index = 2;
                            continue outer;
                        case 1:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 2;
                            index = 3;
                            continue outer;
                        case 2:
                            strs[index] = xStr;
                            A = strs;
                            break outer;
                        default:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 0;
                            index = 1;
                            continue outer;
                    }
                }
                useChars = true;
            }
        }
    }
}
