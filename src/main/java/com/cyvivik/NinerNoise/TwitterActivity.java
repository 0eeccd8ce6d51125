/*
 * Form screen that fills the name, password and status fields from Settings once they load, and
 * saves the name and password back on each tap of the update button before posting. The post runs
 * on a background thread, which sends either the HTTP status code or RESULT_NETWORK to a handler
 * on the main thread. The handler finishes the screen on 200 and otherwise shows an error chosen
 * from the code.
 */
package com.cyvivik.NinerNoise;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the text that the reader stored in Settings as a Twitter status, under the name and
 * password the user gives (kept in Settings for the next time).
 */
public class TwitterActivity extends NNActivity {
    /**
     * Negative, so it can never collide with an HTTP status code carried in msg.what.
     */
    private static final int RESULT_NETWORK = -1;

    private EditText mName;
    private EditText mPassword;
    private EditText mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter);

        mName = (EditText) findViewById(R.id.twitter_name);
        mPassword = (EditText) findViewById(R.id.twitter_pwd);
        mText = (EditText) findViewById(R.id.twitter_text);

        Button update = (Button) findViewById(R.id.update_button);
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saved before posting, so the values are kept even when the post fails.
                mSettings.setTwitterUserName(mName.getText().toString());
                mSettings.setTwitterPassword(mPassword.getText().toString());
                postStatus();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        mName.setText(mSettings.getTwitterUserName());
        mPassword.setText(mSettings.getTwitterPassword());
        mText.setText(mSettings.getTwitterText());
    }

    private void postStatus() {
        // Read into finals on the main thread, since the worker thread must not touch the EditText
        // views.
        final String name = mName.getText().toString();
        final String password = mPassword.getText().toString();
        final String status = mText.getText().toString();
        final String url = getResources().getString(R.string.twitter_status_url);

        // Created on the main thread, so handleMessage runs there and may show dialogs and finish
        // the activity.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDead())
                    return;
                stopProgress();
                if (msg.what == HttpStatus.SC_OK) {
                    finish();
                    return;
                }
                // Any code other than 200, 401 or RESULT_NETWORK, for example 403 or 500, gets the
                // generic message.
                int error = R.string.error_twitter;
                if (msg.what == HttpStatus.SC_UNAUTHORIZED)
                    error = R.string.error_twitter_auth_failure;
                else if (msg.what == RESULT_NETWORK)
                    error = R.string.error_twitter_network;
                new AlertDialog.Builder(TwitterActivity.this)
                    .setMessage(error)
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
            }
        };

        startProgress(null, getResources().getString(R.string.twitter_sending));
        new Thread(new Runnable() {
            public void run() {
                // Stays RESULT_NETWORK unless execute returns a response.
                int code = RESULT_NETWORK;
                DefaultHttpClient client = new DefaultHttpClient();
                // The client supplies these credentials when the server answers with an
                // authentication challenge.
                client.getCredentialsProvider().setCredentials(AuthScope.ANY,
                        new UsernamePasswordCredentials(name, password));
                try {
                    HttpPost post = new HttpPost(url);
                    Vector<NameValuePair> params = new Vector<NameValuePair>();
                    params.add(new BasicNameValuePair("status", status));
                    // The status is sent as a single form field, URL-encoded as UTF-8; for example
                    // "a b" is sent as status=a+b.
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    code = client.execute(post).getStatusLine().getStatusCode();
                } catch (IOException e) {
                    // No connection: code stays RESULT_NETWORK
                } finally {
                    // Runs in finally, so the client's connections close on success and on error
                    // alike.
                    client.getConnectionManager().shutdown();
                }
                h.sendEmptyMessage(code);
            }
        }).start();
    }
}
