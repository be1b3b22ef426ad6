/*
 * Shows the signed-in user's profile, lets the user edit the name, mobile and alternative number,
 * and posts the changes to the backend. onCreate reads user_id from stored preferences, wires the
 * header, edit and update handlers, and loads the profile through getResponseFromApi. The update
 * button validates the fields, fills the shared params map and calls getResponseUpdateProfile,
 * which on success restarts this activity so the profile is fetched again. Both requests are
 * Volley POSTs that show a non-cancelable progress dialog and dismiss it on every response and
 * error path.
 */
package com.synotec.shine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.utility.Utility;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfilePage extends AppCompatActivity {

    public Animation anim_fadin;
    public RelativeLayout rl_back, rl_edit;
    public ImageView iv_pic_profile;
    public EditText et_email_profile, et_joiningDate_profile, et_Name_profile, et_mobileNo_profile, et_AlternativeNo_profile;
    public Button btn_update;
    public String name, user_id, success, message, s_name, s_mobile, s_alternativeNo;
    /**
     * Both requests use this map: the profile fetch's getParams adds user_id, and the update
     * handler adds four fields. Entries stay in the map between requests. Hashtable rejects null
     * keys and values, so every value put here must be non-null.
     */
    public Map<String, String> params = new Hashtable<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_page);

        // Both values come from preferences stored earlier, and user_id identifies the user in
        // both requests.
        user_id = Utility.getSharedPreferences(getApplicationContext(), "user_id");
        name = Utility.getSharedPreferences(getApplicationContext(), "name");

        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);

        rl_back = findViewById(R.id.rl_backHeader_profile);
        rl_edit = findViewById(R.id.rl_edit_profile);
        iv_pic_profile = findViewById(R.id.iv_pic_profile);

        et_email_profile = findViewById(R.id.et_email_profile);
        et_joiningDate_profile = findViewById(R.id.et_joiningDate_profile);
        et_Name_profile = findViewById(R.id.et_Name_profile);
        et_mobileNo_profile = findViewById(R.id.et_mobileNo_profile);
        et_AlternativeNo_profile = findViewById(R.id.et_AlternativeNo_profile);
        btn_update = findViewById(R.id.btn_update_profile);

        // The content root is passed so that the recursion in setupParent reaches every view in
        // this layout.
        setupParent(getWindow().getDecorView().findViewById(android.R.id.content));    //to remove keyboard for each click on the screen

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_back.startAnimation(anim_fadin);
                finish();
            }
        });

        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_edit.startAnimation(anim_fadin);
                // Only the name and the two numbers are enabled here, so email and joining date
                // keep whatever enabled state the layout gives them.
                et_Name_profile.setEnabled(true);
                et_mobileNo_profile.setEnabled(true);
                et_AlternativeNo_profile.setEnabled(true);
                btn_update.setVisibility(View.VISIBLE);
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_update.startAnimation(anim_fadin);
                s_name = et_Name_profile.getText().toString().trim();
                s_mobile = et_mobileNo_profile.getText().toString().trim();
                s_alternativeNo = et_AlternativeNo_profile.getText().toString().trim();

                // The checks run in order and stop at the first failure: an empty name, then an
                // empty mobile, then a mobile shorter than ten characters. For example, a trimmed
                // "98765" has length 5 and gets the valid-number toast. Only length is checked,
                // and the alternative number may be empty.
                if (s_name.length() == 0)
                    Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_SHORT).show();
                else if (s_mobile.length() == 0)
                    Toast.makeText(getApplicationContext(), "Please enter mobile number", Toast.LENGTH_SHORT).show();
                else if (s_mobile.length() < 10)
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                else {
                    // The map is filled only when a connection is reported, just before the
                    // request is queued, and the update request's getParams sends it as the body.
                    if (Utility.isConnectingToInternet(MyProfilePage.this)) {
                        params.put("user_id", user_id);
                        params.put("name", s_name);
                        params.put("phone", s_mobile);
                        params.put("alt_num", s_alternativeNo);
                        Log.e("params", params.toString());
                        getResponseUpdateProfile();
                    } else
                        Toast.makeText(getApplicationContext(), "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The initial load runs once for each creation of the activity, which is also how a
        // successful update refreshes the screen.
        if (Utility.isConnectingToInternet(this))
            getResponseFromApi();
        else
            Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the profile for user_id and copies the name, email, joining date, phone and
     * alternative number into the fields. A success of "1" fills the fields, "0" shows the
     * server's data text as a toast, and any other value only closes the dialog. Malformed JSON or
     * a missing key shows the generic toastMsg.
     */
    private void getResponseFromApi() {
        // The last argument makes the dialog non-cancelable, so it stays until one of the
        // callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(MyProfilePage.this, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "http://backend.example/shine/API/get_profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Log.e("result", result);
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        success = object.getString("success");
                        if (success.equals("1")) {
                            JSONArray mainObj = object.getJSONArray("data");
                            // Each record overwrites the same fields, so with several records the
                            // last one wins, and an empty array leaves the fields as they were.
                            for (int i = 0; i < mainObj.length(); i++) {
                                et_Name_profile.setText(mainObj.getJSONObject(i).getString("name"));
                                et_email_profile.setText(mainObj.getJSONObject(i).getString("email"));
                                et_joiningDate_profile.setText(mainObj.getJSONObject(i).getString("joining_date"));
                                et_mobileNo_profile.setText(mainObj.getJSONObject(i).getString("phone"));
                                et_AlternativeNo_profile.setText(mainObj.getJSONObject(i).getString("alt_num"));
                            }

                        } else if (success.equals("0")) {
                            message = object.getString("data");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the request body; user_id is put into the shared
            // map and the whole map is sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                params.put("user_id", user_id);
                return params;
            }
        };
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Posts the map filled by the update button. A success of "1" shows a toast and restarts the
     * page, "400" shows the server's message, and any other code only closes the dialog.
     */
    private void getResponseUpdateProfile() {
        final ProgressDialog progressDialog = ProgressDialog.show(MyProfilePage.this, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "http://backend.example/shine/API/update_profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                if (response != null) {
                    progressDialog.dismiss();
                    try {
                        Log.e("resultUP", response);
                        JSONObject object = new JSONObject(response);
                        success = object.getString("success");

                        if (success.equals("1")) {
                            Toast.makeText(MyProfilePage.this, "Profile update successfully", Toast.LENGTH_LONG).show();

                            // Finishing and starting the same intent creates a new instance whose
                            // onCreate fetches the stored profile again.
                            Intent i = getIntent();
                            finish();
                            startActivity(i);

                        } else if (success.equals("400")) {
                            message = object.getString("message");
                            Toast.makeText(MyProfilePage.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyProfilePage.this, R.string.toastMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(MyProfilePage.this, "Oops!!! some issue with network, please try later...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(MyProfilePage.this, R.string.toastMsg, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map as the button handler filled it, and adds no key here, unlike
                // the profile fetch.
                return params;
            }
        };
        RequestQueue requestQueue = Utility.getRequestQueue(MyProfilePage.this);
        requestQueue.add(request);
    }

    /**
     * Walks the view tree recursively from the given view and attaches a touch listener to each
     * view that is not an EditText, so touching anywhere outside a text field hides the keyboard.
     * setOnTouchListener replaces any touch listener a view already had.
     */
    protected void setupParent(View view) {
        // If the clicked widget is not an edit text.. hide the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false leaves the touch unconsumed, so buttons and other views
                    // still get their clicks after the keyboard is hidden.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }

    // Hide ** keyboard ** when called by interacting ** outside ** the edit text.
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, which is taken from the focused view. With
        // no focused view there is no token, so the method returns.
        View focusedView = getCurrentFocus();
        if (focusedView == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly, the same way the header back button does.
        finish();
    }
}
