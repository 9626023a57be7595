/*
 * Builds the shared user, once per process in onCreate, from login values saved in the
 * "step_share" preferences, or from fixed sample credentials when no name was saved. Other code
 * reaches the result through the public mUser and userPasswordRemember fields.
 */
package com.garlavan.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garlavan.model.User;

public class MyApplication extends Application{

	//全局用户参数
	public User mUser = null;
	public boolean userPasswordRemember = false;
	// 判断是否资源允许展示广告
	public boolean ad = false;
	
	
	@Override
	public void onCreate() 
	{
        
	    super.onCreate();
        initLoginParams();
	    
    
	}
	
	/**
	 * Only a saved name selects the first branch. The password is stored as read even when it is
	 * null, and the uid is 1 in both branches.
	 */
	private void initLoginParams() {
        SharedPreferences sp = getSharedPreferences("step_share", Context.MODE_PRIVATE);
        String userName = sp.getString("cookieName", null);
        String userPwd = sp.getString("cookiePassword", null);
        Boolean userPwdRemember = sp.getBoolean("cookieRemember", false);
        mUser = new User();
        if (userName != null) { // 保存过用户登录信息
            mUser.setuId(1);
        	mUser.setName(userName);
        	mUser.setPassword(userPwd);
        	userPasswordRemember = userPwdRemember;
        } else {
        	//默认值不要改变
        	mUser.setuId(1);
        	mUser.setName("sampleuser");
        	mUser.setPassword("123456");
        	// The fallback also turns on password remembering, whatever the saved flag says.
        	userPasswordRemember = true;
        }
    }
}
