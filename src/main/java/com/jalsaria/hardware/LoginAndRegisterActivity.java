/*
 * Shows the login screen. It sets the header title, turns the right-hand header text into a
 * visible action, and puts a new LoginFragment into the realtabcontent container. A tap on that
 * header action opens RegisterActivity. On destroy it asks the runtime to run finalization and
 * garbage collection.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.hardware.fragment.LoginFragment;
import com.jalsaria.hardware.util.ViewGroupUtils;

public class LoginAndRegisterActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * The header's right-hand text view. It is the only view this activity registers its click
     * listener on.
     */
    TextView headRight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginandregister);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        initViews();
    }

    private void initViews()
    {
        headRight = (TextView) findViewById(R.id.head_right);
        headRight.setText("注册");
        headRight.setOnClickListener(this);
        headRight.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("登录");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        fragmentTransaction.replace(R.id.realtabcontent, loginFragment);
        // The commit still goes through if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v)
    {
        // The view id is not checked, so any view given this listener opens registration.
        startActivity(new Intent(LoginAndRegisterActivity.this, RegisterActivity.class));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.runFinalization();
        System.gc();
    }
}
