package com.lanvevio.splayer.modules.mycenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.AppHost;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My" centre's own screens, each driven from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterJobsTest {

    @Test
    public void newMessageDotLeadsToTheSystemMessages() throws Exception {
        register();
        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_msg_hint).getVisibility());

        main.findViewById(R.id.tab_my_center).performClick();
        AppHost.settle(main, 15);
        assertEquals(View.GONE, main.findViewById(R.id.new_msg_hint).getVisibility());
        TextView count = main.findViewById(R.id.new_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString().trim());

        main.findViewById(R.id.new_msg_icon).performClick();
        assertEquals(View.GONE, count.getVisibility());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        SystemMessageActivity messages = AppHost.launch(SystemMessageActivity.class, next);
        assertTrue(AppHost.texts(messages).containsAll(AppHost.catalog("systemMessages", "title")));
    }

    /** Signs a fresh phone number up through the login screen's register page; returns the number. */
    private static String register() throws Exception {
        String phone = "139" + String.format("%08d", new Random().nextInt(100_000_000));
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.textview_toolbar_right).performClick();
        AppHost.settle(login, 2);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            login.findViewById(R.id.textview_mycenter_get_verifacation_code).performClick();
            AppHost.settle(login, 10);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code for " + phone + ": (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        ((EditText) login.findViewById(R.id.edittext_verifaction)).setText(code.group(1));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("abc12345");
        login.findViewById(R.id.button_mycenter_confirm_register).performClick();
        AppHost.settle(login, 10);
        assertTrue(UserConstant.isLogin());
        return phone;
    }
}
