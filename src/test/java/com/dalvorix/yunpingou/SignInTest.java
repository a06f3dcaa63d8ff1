package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.bralevo.activity.LoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.server.Backend;

@RunWith(AppTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void rightCodeStoresUserAndOpensMain() {
        Intent main = signIn("13800000001");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000001", UserDataCache.getSingle().getAccount());
        assertNotNull(Backend.user("13800000001"));
    }

    @Test
    public void emptyPhoneAsksForIt() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.get_code);
        assertEquals("请输入手机号码", toast());
    }
}
