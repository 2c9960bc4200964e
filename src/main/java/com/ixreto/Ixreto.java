package com.ixreto;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixreto.Fonctions.Fonctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: Ixreto.fonctions (links, money), Ixreto.dialog (progress dialog) and
 * Ixreto.date (dates stored as "dd/MM/yyyy").
 */
public class Ixreto {

    public static final Fonctions fonctions = new Fonctions();
    public static final Dialog dialog = new Dialog();
    public static final DateFormat date = new DateFormat();

    public static class Dialog {
        /**
         * A non-cancelable dialog with a spinner and the message; the caller shows and dismisses it.
         */
        public AlertDialog showSimpleProgressDialog(Context context, String message) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(48, 48, 48, 48);
            layout.addView(new ProgressBar(context));
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setPadding(48, 0, 0, 0);
            layout.addView(tv);
            return new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
        }
    }

    public static class DateFormat {
        private static final String PATTERN = "dd/MM/yyyy";

        public String getCurrentDate() {
            return new SimpleDateFormat(PATTERN, Locale.FRANCE).format(new Date());
        }

        /** "16/12/2026" gives "16 décembre 2026"; a value that does not parse is returned as is. */
        public String getDateFormat(String date) {
            return format(date, "d MMMM yyyy");
        }

        /** "16/12/2026" gives "mercredi 16 décembre 2026". */
        public String getDateFormatWithDay(String date) {
            return format(date, "EEEE d MMMM yyyy");
        }

        private String format(String date, String pattern) {
            try {
                return new SimpleDateFormat(pattern, Locale.FRANCE).format(new SimpleDateFormat(PATTERN, Locale.FRANCE).parse(date));
            } catch (ParseException e) {
                return date;
            }
        }
    }
}
