/*
 * Robolectric tests that open the app's screens the way the launcher and the app's own buttons do,
 * then click through them and check the dialogs, toasts, saved preferences and started intents
 * that result. Before each test, TestSupport.reset clears the static singletons, the event-bus
 * listeners and the switch flag. Screens are built either from the launcher intent (launch,
 * launchAgreed) or from an explicit intent (open). Intents a click starts are read one by one from
 * the application's started-activity queue, so every check of a started screen must follow the
 * order of the clicks. Preferences written in a test stay for later launches in the same test,
 * which is how the restore checks work.
 */
package com.solrinix.dynamiccapsule;

import static com.solrinix.dynamiccapsule.TestSupport.idle;
import static com.solrinix.dynamiccapsule.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.solrinix.dynamiccapsule.service.FloatAccessibilityService;
import com.solrinix.dynamiccapsule.util.SharedPreferencesUtils;
import com.solrinix.dynamiccapsule.util.SimpleEventBus;
import com.solrinix.dynamiccapsule.util.SpUtils;
import com.solrinix.dynamiccapsule.util.SystemUtils;
import com.solrinix.dynamiccapsule.view.AgreementActivity;
import com.solrinix.dynamiccapsule.view.AppManagerActivity;
import com.solrinix.dynamiccapsule.view.FeedbackActivity;
import com.solrinix.dynamiccapsule.view.IslandActivity;
import com.solrinix.dynamiccapsule.view.MineActivity;
import com.solrinix.dynamiccapsule.view.NotifyActivity;
import com.solrinix.dynamiccapsule.view.PermissionActivity;
import com.solrinix.dynamiccapsule.view.SettingActivity;
import com.solrinix.dynamiccapsule.widget.ui.SwitchButton.SwitchButton;
import com.solrinix.dynamiccapsule.window.LayoutSize;
import com.umeng.commonsdk.UMConfigure;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens, opened with the intents the app and the launcher send. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application's package manager, content resolver and started-activity queue are shared by
     * every helper and test below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this reset, a FloatManager, a BluetoothController, event-bus listeners or the switch
     * flag left by one test could change what the next test sees.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Resolving the launcher intent through the package manager also checks that the manifest's
     * launcher entry is IslandActivity. setup() runs the activity through create, start and
     * resume, so its views and any first-run dialog exist on return.
     */
    private IslandActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IslandActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(IslandActivity.class, launcher).setup().get();
    }

    /**
     * The first-run dialog only appears while SpUtils.isFirst is true, so clearing the flag first
     * gives a main screen with no dialog over it.
     */
    private IslandActivity launchAgreed() {
        SpUtils.setFirst(app, false);
        return launch();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each call removes the intent it returns from the queue and returns null once the queue is
     * empty, which previewNeedsAccessibilityAndTheMasterSwitch relies on.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> type) {
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The extra defaults to 0, so an intent that has no type extra fails both the type 1 check and
     * the type 2 check.
     */
    private void assertAgreementOpened(int type) {
        Intent intent = nextStarted();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    @Test
    public void firstRunDialogLinksAgreeAndLaterLaunches() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Because the dialog is not cancelable, Back cannot get past it, so the user has to agree
        // or disagree.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Each link is clicked in span order and its started intent is consumed at once, so every
        // link must start exactly one AgreementActivity.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            String linkText = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // A link whose text matches this one must open type 1, and every other link must open
            // type 2.
            assertAgreementOpened(linkText.equals("《服务协议》") ? 1 : 2);
        }
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SpUtils.isFirst(app));
        // The analytics SDK counts as initialised only after the agree button has been pressed.
        assertTrue(UMConfigure.getInitStatus());

        // Reset clears the latest dialog, so a null result after the second launch proves that no
        // new dialog was shown.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeToastsAndCloses() {
        IslandActivity activity = launch();
        // Disagreeing leaves the first-run flag true, so the next launch asks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertEquals("请同意用户协议才能使用软件！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(SpUtils.isFirst(app));
    }

    @Test
    public void agreementShowsServiceAgreementOrPrivacyPolicyWithBoldHeadings() {
        // Each row holds the type extra, the expected title, and a heading that must appear in
        // bold.
        String[][] cases = {{"1", "服务协议", "一、接受条款"}, {"2", "隐私政策", "1.适用范围"}};
        for (String[] c : cases) {
            AgreementActivity activity = open(AgreementActivity.class,
                    new Intent(app, AgreementActivity.class).putExtra("type", Integer.parseInt(c[0])));
            assertEquals(c[1], activity.getTitle().toString());
            Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.content1)).getText();
            List<String> bold = new ArrayList<>();
            for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
                // Only spans equal to BOLD are counted. A BOLD_ITALIC span has a different style
                // value and would not match.
                if (span.getStyle() == Typeface.BOLD) {
                    bold.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
                }
            }
            // The list of bold runs that were found is the failure message, so a wrong heading
            // shows what was bold instead.
            assertTrue(bold.toString(), bold.contains(c[2]));
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void masterSwitchWithPermissionsTurnsOnSavesAndPostsSizes() {
        // Permissions are granted before the launch so the activity sees them at its first check.
        TestSupport.grantAll();
        IslandActivity activity = launchAgreed();
        List<LayoutSize> posted = new ArrayList<>();
        // The listener is registered before the click so it captures every LayoutSize posted.
        // Reset has already emptied the bus, so no listener from another test adds entries.
        SimpleEventBus.getInstance().register("layout_update", (LayoutSize size) -> posted.add(size));
        SwitchButton master = activity.findViewById(R.id.mainSettingSwitch);
        TextView status = activity.findViewById(R.id.mainStatus);

        master.performClick();
        assertTrue(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false));
        assertTrue(Constant.App.SWITCH_STATE);
        assertEquals("已开启", status.getText().toString());
        // Turning the switch on posts -2 by -2 as the first size. Turning it off later posts 0 by
        // 0, which is checked on the last entry.
        assertEquals(-2, posted.get(0).getWidth());
        assertEquals(-2, posted.get(0).getHeight());

        // A second activity reads the saved state. master and status still belong to the first
        // activity, which the later clicks use.
        IslandActivity again = launchAgreed();
        assertTrue(((SwitchButton) again.findViewById(R.id.mainSettingSwitch)).isChecked());
        assertEquals("已开启", ((TextView) again.findViewById(R.id.mainStatus)).getText().toString());

        // Clicking the first activity's switch again turns it off, and by then the posted list
        // holds several entries.
        master.performClick();
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, true));
        assertEquals("已关闭", status.getText().toString());
        assertEquals(0, posted.get(posted.size() - 1).getWidth());
        assertEquals(0, posted.get(posted.size() - 1).getHeight());
    }

    @Test
    public void masterSwitchWithoutPermissionsOpensPermissionScreenAndStaysOff() {
        // No grantAll call here, so the permission check fails.
        IslandActivity activity = launchAgreed();
        SwitchButton master = activity.findViewById(R.id.mainSettingSwitch);
        master.performClick();
        assertStarted(PermissionActivity.class);
        assertEquals("请打开必要权限", ShadowToast.getTextOfLatestToast());
        // The switch stays unchecked and nothing is saved, so a refused attempt leaves no state
        // behind.
        assertFalse(master.isChecked());
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsMainSwitch, false));
    }

    @Test
    public void permissionScreenShowsEachStateAndOpensItsSettings() {
        // Only accessibility is granted here. Overlay and notification-listener access keep their
        // defaults, giving the off, on, off pattern checked below.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.solrinix.dynamiccapsule/com.solrinix.dynamiccapsule.service.FloatAccessibilityService");
        PermissionActivity activity = open(PermissionActivity.class, new Intent(app, PermissionActivity.class));
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.tv_float)).getText().toString());
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tv_access)).getText().toString());
        assertEquals("未开启", ((TextView) activity.findViewById(R.id.tv_notify)).getText().toString());

        // Rows and settings actions are paired by index, and each click's intent is consumed
        // before the next click.
        int[] rows = {R.id.line_float, R.id.line_access, R.id.line_notify};
        String[] actions = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(actions[i], nextStarted().getAction());
        }
    }

    @Test
    public void capsuleSettingsAreSavedAppliedLiveAndRestored() throws Exception {
        TestSupport.grantAll();
        // The service is created and SHOW_POINT is broadcast first, so its "display" view exists
        // for the reflective read. send also idles 50 ms.
        FloatAccessibilityService service = Robolectric.buildService(FloatAccessibilityService.class).create().get();
        send(new Intent(FloatAccessibilityService.SHOW_POINT));
        View pill = ((View) TestSupport.get(service, "display")).findViewById(R.id.floatView);
        IslandActivity activity = launchAgreed();

        // The four step buttons and the left radio button should store height 36, width 34, top 2,
        // offset 1 and position 0.
        activity.findViewById(R.id.up1).performClick();
        activity.findViewById(R.id.down2).performClick();
        activity.findViewById(R.id.up3).performClick();
        activity.findViewById(R.id.up4).performClick();
        activity.findViewById(R.id.leftRadBtn).performClick();
        assertEquals(36, SharedPreferencesUtils.getIntParam("FLOAT_h_KEY", 0));
        assertEquals(34, SharedPreferencesUtils.getIntParam("FLOAT_w_KEY", 0));
        assertEquals(2, SharedPreferencesUtils.getIntParam("FLOAT_y_KEY", 0));
        assertEquals(1, SharedPreferencesUtils.getIntParam("FLOAT_offset_KEY", 0));
        // The default given here is 1, so reading 0 proves the left radio button wrote the value.
        assertEquals(0, SharedPreferencesUtils.getIntParam("FLOAT_position_KEY", 1));
        // The same values must reach the live pill at once, converted from dp with dip2px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pill.getLayoutParams();
        assertEquals(SystemUtils.dip2px(36), params.height);
        assertEquals(SystemUtils.dip2px(34), params.width);
        assertEquals(SystemUtils.dip2px(2), params.topMargin);
        assertEquals(SystemUtils.dip2px(1), params.getMarginStart());

        // A fresh activity must restore the size bar from the stored height and the margin bar
        // from the stored offset.
        IslandActivity again = launchAgreed();
        assertEquals(36, ((BubbleSeekBar) again.findViewById(R.id.sb_main_size)).getProgress());
        assertEquals(1, ((BubbleSeekBar) again.findViewById(R.id.sb_main_margin_edge)).getProgress());
        assertTrue(again.<android.widget.RadioButton>findViewById(R.id.leftRadBtn).isChecked());
    }

    @Test
    public void capsuleSettingsWithoutPermissionsOpenPermissionScreen() {
        IslandActivity activity = launchAgreed();
        BubbleSeekBar size = activity.findViewById(R.id.sb_main_size);
        // Progress is recorded before the click to prove the refused click changed nothing.
        int before = size.getProgress();
        activity.findViewById(R.id.up1).performClick();
        assertStarted(PermissionActivity.class);
        assertEquals(before, size.getProgress());
    }

    @Test
    public void notificationSwitchIsSavedAndRestored() {
        SwitchButton notify = launchAgreed().findViewById(R.id.switch_setting2);
        // The notification switch starts checked when nothing has been saved yet.
        assertTrue(notify.isChecked());
        notify.performClick();
        assertFalse(SharedPreferencesUtils.getBoolParam(SharedPreferencesUtils.IsNotifiSwitch, true));
        // A fresh launch reads back the saved false.
        assertFalse(((SwitchButton) launchAgreed().findViewById(R.id.switch_setting2)).isChecked());
    }

    @Test
    public void previewShowsBluetoothMessageAndBatteryIslandsInTurn() throws Exception {
        TestSupport.grantAll();
        FloatAccessibilityService service = Robolectric.buildService(FloatAccessibilityService.class).create().get();
        IslandActivity activity = launchAgreed();
        // The preview refuses to run unless the master switch is on, so the switch is turned on
        // first.
        activity.findViewById(R.id.mainSettingSwitch).performClick();
        View preview = activity.findViewById(R.id.test);

        // Each click is followed by 1100 ms of stepped frames, and the Bluetooth, message and
        // battery islands must appear in that order.
        int[] shown = {R.id.podInfo, R.id.vxSize, R.id.batteryView1};
        for (int id : shown) {
            preview.performClick();
            idle(1100);
            // The display view is fetched again after each step instead of being held across
            // steps.
            ViewGroup capsule = (ViewGroup) TestSupport.get(service, "display");
            assertNotNull(capsule.findViewById(id));
        }
        ViewGroup capsule = (ViewGroup) TestSupport.get(service, "display");
        // After the third step the message island is gone and the battery text reads 21%.
        assertNull(capsule.findViewById(R.id.vxSize));
        assertEquals("21%", ((TextView) capsule.findViewById(R.id.batteryView)).getText().toString());
    }

    @Test
    public void previewNeedsAccessibilityAndTheMasterSwitch() {
        // Without permissions the preview opens the permission screen. Once permissions are
        // granted it still refuses, with a toast, while the master switch is off.
        View preview = launchAgreed().findViewById(R.id.test);
        preview.performClick();
        assertStarted(PermissionActivity.class);
        assertEquals("请打开必要权限", ShadowToast.getTextOfLatestToast());

        TestSupport.grantAll();
        preview.performClick();
        assertEquals("请先打开总开关", ShadowToast.getTextOfLatestToast());
        // Null means the earlier permission-screen intent was already consumed and this click
        // started nothing.
        assertNull(nextStarted());
    }

    @Test
    public void settingsAndMineScreensReachTheirScreens() {
        IslandActivity main = launchAgreed();
        main.findViewById(R.id.mainSetting).performClick();
        assertStarted(SettingActivity.class);
        main.findViewById(R.id.mainIcon).performClick();
        assertStarted(MineActivity.class);

        // Each screen is opened separately, so its links are checked apart from the main screen.
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.line_app_notify).performClick();
        assertStarted(AppManagerActivity.class);
        settings.findViewById(R.id.line_notify).performClick();
        assertStarted(NotifyActivity.class);

        MineActivity mine = open(MineActivity.class, new Intent(app, MineActivity.class));
        mine.findViewById(R.id.line_feedback).performClick();
        assertStarted(FeedbackActivity.class);
        mine.findViewById(R.id.line_service).performClick();
        assertAgreementOpened(1);
        mine.findViewById(R.id.line_privacy).performClick();
        assertAgreementOpened(2);
    }

    @Test
    public void appNotificationScreenListsSystemAndOtherAppsOnTwoTabs() {
        // The package is installed with FLAG_SYSTEM and a fixed label, so it should be listed on
        // the first tab.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.settings";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.nonLocalizedLabel = "设置";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);

        AppManagerActivity activity = open(AppManagerActivity.class, new Intent(app, AppManagerActivity.class));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // The pager must expose two pages.
        assertEquals(2, pager.getAdapter().getItemCount());
        // Idling lets the list load and lay out before its text is searched.
        idle(100);
        assertTrue(shows(pager, "设置"));
        // Tapping the right tab and idling 1000 ms lets the page change finish. The indicators
        // must then swap visibility.
        activity.findViewById(R.id.rightItem).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightIndicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.leftIndicator).getVisibility());
        assertTrue(shows(pager, "动态胶囊"));
    }

    /**
     * Depth-first search for a TextView whose text is exactly the given string and which is shown
     * with a non-empty visible rectangle on screen. getGlobalVisibleRect is false for a view
     * clipped off screen, so rows on a page that exists but is scrolled away do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.getGlobalVisibleRect(new android.graphics.Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void feedbackShowsLoadingThenSucceedsAndCloses() {
        // Committing shows a loading dialog, and the screen stays open until the simulated delay
        // has passed.
        FeedbackActivity activity = open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        activity.findViewById(R.id.commit).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(activity.isFinishing());
        // After 2000 ms the dialog is gone, a success toast has been shown, and the activity is
        // finishing.
        idle(2000);
        assertFalse(loading.isShowing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second instance checks the back arrow on its own, without a commit.
        FeedbackActivity back = open(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        back.findViewById(R.id.iv_back).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void notifyScreenClosesOnImage() {
        // Clicking the image closes this screen.
        NotifyActivity activity = open(NotifyActivity.class, new Intent(app, NotifyActivity.class));
        activity.findViewById(R.id.img1).performClick();
        assertTrue(activity.isFinishing());
    }
}
