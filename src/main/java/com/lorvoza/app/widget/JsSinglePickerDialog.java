/*
 * Shows a single WheelView inside an AlertDialog and reports the choice through
 * OnPickListener.onPicked. The positive button passes BUTTON_POSITIVE and the wheel's selected
 * index. The negative button and a cancel both pass 5 and 0, so a listener cannot tell those two
 * cases apart.
 */
package com.lorvoza.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvoza.app.R;

import java.util.List;

public class JsSinglePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener {
    private static int themeResId= AlertDialog.THEME_HOLO_LIGHT;
    private WheelView wheelView;
    private TextView titleView;
    OnPickListener pickListener;
    public JsSinglePickerDialog(Context context,String title,List<String> items,int seletion,OnPickListener lisnter) {
        super(context, themeResId);
        this.pickListener =lisnter;
        View view= LayoutInflater.from(getContext()).inflate(R.layout.wheel_picker_dialog, null, false);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        titleView=(TextView) view.findViewById(R.id.wheel_picker_tv);
        // A null or empty title keeps the layout's own text, and null items leave the wheel
        // unfilled. seletion is applied in either case.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(items!=null){
            wheelView.setItems(items);
        }
        wheelView.setSeletion(seletion);
        setButton(AlertDialog.BUTTON_POSITIVE, "确 定", this);
        setButton(AlertDialog.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);
        setView(view);
        // A cancel, such as from the back key, gives the same result as the negative button;
        // pickListener must be non-null for both.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pickListener.onPicked(5,0);
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which==AlertDialog.BUTTON_POSITIVE){
            pickListener.onPicked(which, wheelView.getSeletedIndex());
        }else if(which==AlertDialog.BUTTON_NEGATIVE){
            pickListener.onPicked(5,0);
        }
    }

    public interface OnPickListener{
        void onPicked(int which,int select);
    }
}
