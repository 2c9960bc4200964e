/*
 * Counts down from 60 on the resend-code text, lowering the counter once per tick, whatever
 * duration is passed in; on finish it shows the resend prompt and makes the card visible.
 */
package com.lanleno;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class TimeCountDown extends CountDownTimer {

    private int time = 60;
    private TextView textView;
    private CardView cardView;

    public TimeCountDown(long millisInFuture, long countDownInterval,TextView tv,CardView cv) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.cardView = cv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stops at 0, so extra ticks leave the text alone; the first tick shows 59.
        if (time > 0) {
            --time;
            textView.setText("Si vous ne recevez pas le code dans: " + time +"\nVous pouvez renvoyer le code");
        }
    }

    @Override
    public void onFinish() {
        textView.setText("Si vous n'avez pas reçu le code,\nVous pouvez renvoyer");
        time = 0;
        cardView.setVisibility(View.VISIBLE);
    }

}
