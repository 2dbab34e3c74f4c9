/*
 * Gathers static helpers that screens call directly; no instance is made. Most take a Context for
 * toasts, dialogs and system services, and the other toast helpers, APIError and
 * isConnectTointernet all end in the String showToast. Logout is the one helper that writes shared
 * state: it edits Constant.appObj inside a Realm transaction and then opens the sign-in screen.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.ActivityLogin;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import singleton.RealmSingleton;

/**
 * Helpers used by every screen: toasts, loaders, dialogs, keyboard, fonts, fragments, the
 * toolbar, images and logout.
 */
public class Methods {

    /**
     * Log tag used by APIError and Logs.
     */
    private static final String TAG = "Methods";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called with true after a reply could not be read.
     */
    public static void showToast(Context context, boolean isError) {
        // With false nothing is shown, so a caller can pass its parse-failure flag straight
        // through.
        if (isError) {
            showToast(context, "Something went wrong, please try again");
        }
    }

    /**
     * Called with the HTTP status code of a failed upload.
     */
    public static void showToast(Context context, int statusCode) {
        // For example, statusCode 500 shows "Request failed (500), please try again".
        showToast(context, "Request failed (" + statusCode + "), please try again");
    }

    public static ProgressDialog getLoader(Context context) {
        // The same loader with the default waiting text.
        return getLoader(context, "Please wait...");
    }

    public static ProgressDialog getLoader(Context context, String message) {
        // The dialog is returned unshown; the caller calls show() and later dismiss().
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back and outside taps do not close it, so the caller must dismiss it when the request
        // ends, or it stays on screen.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Tells the user why a request failed.
     */
    public static void APIError(Context context, VolleyError error) {
        String message;
        // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it is
        // tested first; otherwise a missing connection would get the general network message. Any
        // other VolleyError subtype falls to the last branch.
        if (error instanceof TimeoutError) {
            message = "Connection timed out, please try again";
        } else if (error instanceof NoConnectionError) {
            message = "No internet connection";
        } else if (error instanceof AuthFailureError) {
            message = "Authentication failed";
        } else if (error instanceof ServerError) {
            message = "Server error, please try again later";
        } else if (error instanceof NetworkError) {
            message = "Network error, please try again";
        } else if (error instanceof ParseError) {
            message = "Could not read the server reply";
        } else {
            message = "Something went wrong, please try again";
        }
        // The throwable is logged too, so the stack trace reaches logcat beside the message the
        // user sees.
        Log.e(TAG, "API error: " + message, error);
        showToast(context, message);
    }

    public static void Alert_Message(Context context, String message, String title) {
        // Not cancelable, so only the OK button closes it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks Yes/No; No only closes the dialog.
     */
    public static void Confirmation_Message(String title, String message, Context context, DialogInterface.OnClickListener yesListener) {
        // The default No listener only dismisses the dialog.
        Confirmation_Message(title, message, context, yesListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void Confirmation_Message(String title, String message, Context context, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        // Not cancelable, so the user can close it only with Yes or No.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("No", noListener)
                .show();
    }

    public static boolean isEmpty(EditText editText) {
        // Trimmed first, so text of only spaces counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    public static boolean isEmailNotValid(EditText editText) {
        return !Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view has to belong to the window whose keyboard is
        // shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus comes first so the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sets the font asset at fontPath on the view.
     */
    public static void Set_Font_Style(Context context, TextView view, String fontPath) {
        // The typeface is created from assets on every call; a path with no matching asset fails
        // at runtime.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    /**
     * Replaces what containerId shows with the fragment; with addToBackStack, Back returns to it.
     */
    public static void attachFragment(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes the fragments already in the container before adding this one.
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // The back stack entry is named after the fragment's class.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // commit runs the transaction later on the main thread, not at once; committing after the
        // activity has saved its state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * Makes the screen's toolbar (R.id.toolbar, holding tv_title and tv_subtitle) the action bar
     * and shows title in its tv_title.
     */
    public static Toolbar setActionBar(AppCompatActivity activity, String title) {
        // The layout must contain R.id.toolbar, or the following lines fail on a null toolbar.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // Hides the built-in title so only tv_title shows the text.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // Returned so the caller can add navigation or menu handling to it.
        return toolbar;
    }

    public static void setPopupMnu(Context context, ImageView anchor, int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        // A new popup is built on each call and anchored to the given view.
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    /**
     * Says so when there is no connection.
     */
    public static boolean isConnectTointernet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which takes the toast-and-false path below.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        showToast(context, "No internet connection");
        return false;
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        // Picasso loads the image off the main thread and fills the view when it arrives.
        Picasso.with(activity).load(url).into(imageView);
    }

    public static void Logs(String message) {
        // Logged at info level under the Methods tag.
        Log.i(TAG, message);
    }

    /**
     * Clears the stored login and opens the sign-in screen on a new task.
     */
    public static void Logout(Context context) {
        // Setters on the Realm object are allowed only between beginTransaction and
        // commitTransaction, so all the resets share one transaction.
        Realm realm = RealmSingleton.getRealM(context);
        realm.beginTransaction();
        // These fields go back to empty text and false; the stored object itself is kept.
        Constant.appObj.setLogin(false);
        Constant.appObj.setEmail("");
        Constant.appObj.setPassword("");
        Constant.appObj.setName("");
        Constant.appObj.setUserId("");
        Constant.appObj.setCellNumber("");
        Constant.appObj.setBarberNumber("");
        Constant.appObj.setBarber(false);
        realm.commitTransaction();

        Intent intent = new Intent(context, ActivityLogin.class);
        // NEW_TASK with CLEAR_TASK removes all earlier activities, so Back from the sign-in screen
        // cannot reach logged-in screens; NEW_TASK also lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
