/*
 * A toolbar built from the view_nav layout, with a title, a left icon, a right icon and a right
 * text button. Its look comes from XML attributes read once at construction, and the public
 * setters can change it later. Clicks on the buttons are converted to a NavBtnType and passed to
 * one optional OnNavListener.
 */
package com.talvitec.zlqhzxpt.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.utils.ScreenUtil;

public class NavView extends RelativeLayout implements View.OnClickListener{
    private Context mContext;
    private View rootView;
    /**
     * These are the defaults for a NavView built in code. With attributes present, initAttrs
     * replaces all three with false unless they are set.
     */
    private boolean hasLeftIcon=true,hasRightIcon=false,hasDivider=false;
    private TextView leftTxtBtn;
    private View leftIconBtn;
    private ImageView rightIconBtn;
    private TextView rightTxtBtn;
    private TextView titleTxt;
    private View divider;
    private float titleFontsize;

    private int titleColor;
    private String title,rightTxt;
    private int leftIconResId,rightIconResId;
    private OnNavListener mListener;

    private ImageView backIcon;

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init(attrs);
    }
    public NavView(Context context) {
        super(context);
        this.mContext=context;
        init(null);
    }

    private void init(AttributeSet attrs) {
        // With attachToRoot true, inflate returns this NavView itself, so rootView is this view
        // and later calls on rootView affect the whole bar.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_nav,this,true);
        // Without attributes, title stays null, the font size and colour stay 0, and the icon
        // resource ids stay 0.
        if (attrs!=null){
            initAttrs(attrs);
        }
        initViews();
    }

    /**
     * Attributes are read by raw index, so each number must match the position of the intended
     * attribute in R.styleable.Nav.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Nav);
        hasLeftIcon=a.getBoolean(1,false);
        hasRightIcon=a.getBoolean(2,false);
        title=a.getString(8);
        // The default title size is 15dp converted to pixels, so a 2.0-density screen gets 30px
        // when no size is set.
        titleFontsize=a.getDimension(10, ScreenUtil.dip2px(mContext,15.0F));
        titleColor=a.getColor(9,0xffffffff);
        int backgroundColor2 = a.getColor(3,0xffffffff);
        rootView.setBackgroundColor(backgroundColor2);
        // When no icon attribute is set, the current field value, initially 0, is kept.
        leftIconResId=a.getResourceId(5,leftIconResId);
        rightIconResId=a.getResourceId(6,rightIconResId);
        rightTxt=a.getString(7);
        hasDivider=a.getBoolean(0,false);

        // The TypedArray must be recycled only after every attribute has been read.
        a.recycle();
    }

    private void initViews() {
        titleTxt= (TextView) findViewById(R.id.Nav_title_txt);
        leftTxtBtn= (TextView) findViewById(R.id.Nav_left_txt);
        leftIconBtn=findViewById(R.id.Nav_left_icon);
        rightIconBtn= (ImageView) findViewById(R.id.Nav_right_icon);
        backIcon= (ImageView) findViewById(R.id.backIcon);
        rightTxtBtn= (TextView) findViewById(R.id.Nav_right_txt_icon);
        divider=findViewById(R.id.Nav_divider);
        titleTxt.setText(title);
        // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a second
        // time as sp.
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleFontsize);
        titleTxt.setTextColor(titleColor);
        if (hasLeftIcon){
            backIcon.setImageResource(leftIconResId);
            leftIconBtn.setVisibility(View.VISIBLE);
        }else{
            leftIconBtn.setVisibility(View.GONE);
        }
        if (hasRightIcon){
            rightIconBtn.setImageResource(rightIconResId);
            rightIconBtn.setVisibility(View.VISIBLE);
        }else{
            rightIconBtn.setVisibility(View.GONE);
        }
        if (hasDivider){
            divider.setVisibility(View.VISIBLE);
        }else{
            divider.setVisibility(View.GONE);
        }
        // The right text button is shown only when the rightTxt attribute was given.
        if (rightTxt!=null){
            rightTxtBtn.setText(rightTxt);
            rightTxtBtn.setVisibility(View.VISIBLE);
        }else{
            rightTxtBtn.setVisibility(View.GONE);
        }
        leftIconBtn.setOnClickListener(this);
        rightIconBtn.setOnClickListener(this);
        rightTxtBtn.setOnClickListener(this);
        leftTxtBtn.setOnClickListener(this);
    }

    public void setOnNavListener(OnNavListener mListener) {
        this.mListener = mListener;
    }
    public void setLeftText(String text){
        leftTxtBtn.setText(text);
    }
    /**
     * Both left views report LeftBtnIcon, so a listener cannot tell them apart. Clicks are ignored
     * while no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Nav_left_icon:
                if (mListener!=null){
                    mListener.onClick(NavBtnType.LeftBtnIcon);
                }
                break;
            case R.id.Nav_left_txt:
                if (mListener!=null){
                    mListener.onClick(NavBtnType.LeftBtnIcon);
                }
                break;
            case R.id.Nav_right_icon:
                if (mListener!=null){
                    mListener.onClick(NavBtnType.RightBtnIcon);
                }
                break;
            case R.id.Nav_right_txt_icon:
                if (mListener!=null){
                    mListener.onClick(NavBtnType.RightBtnTxt);
                }
                break;
        }
    }

    public interface OnNavListener{
        void onClick(NavBtnType type);
    }
    public enum NavBtnType{
        LeftBtnIcon,LeftBtnTxt,RightBtnIcon,RightBtnTxt
    }

    public void setNavTitle(String title){
        this.titleTxt.setText(title);
    }
    public void setNavTitle(int id){
        this.titleTxt.setText(id);
    }

    /**
     * Reuses the icon resource id read from the attributes; it is 0 if none was given.
     */
    public void setLeftIcon() {
        backIcon.setImageResource(leftIconResId);
        leftIconBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding uses INVISIBLE so the bar keeps its spacing. Showing makes both right buttons
     * visible, even one that was GONE after init.
     */
    public void setRightBtnVisible(boolean b) {
        if(b){
            rightIconBtn.setVisibility(View.VISIBLE);
            rightTxtBtn.setVisibility(View.VISIBLE);
        }else{
            rightIconBtn.setVisibility(View.INVISIBLE);
            rightTxtBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightTxtBtnEnable(boolean b) {
        rightTxtBtn.setEnabled(b);
    }

    /**
     * Setting right text always makes the text button visible, whatever visibility it had before.
     */
    public void setRightTxt(String s) {
        rightTxtBtn.setText(s);
        rightTxtBtn.setVisibility(View.VISIBLE);
    }
}
