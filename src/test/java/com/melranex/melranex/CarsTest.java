/*
 * Drives the car screens under Robolectric against a backend that is started and logged in as user
 * 1 before each test and stopped after it. Each test builds one screen and clicks its views.
 * Picker answers are fed back through shadowOf(...).receiveResult, and the checks read toasts,
 * result intents or rows in the backend's tables. Adding a car walks its checks in a fixed order
 * (model, first-registration date, plate) before the save reaches the cars table. The model-picker
 * test hands one screen's result intent straight to a second screen, which ties the picker and the
 * add screen together.
 */
package com.melranex.melranex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.ui.AddCarActivity;
import com.melranex.melranex.ui.MyCarManagerActivity;
import com.melranex.melranex.ui.SelectCarActivity;
import com.melranex.melranex.ui.SelectChexingActivity;
import com.melranex.melranex.ui.SelectPinpaiActivity;
import com.melranex.melranex.ui.SetVinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melranex.melranex.TestBackend.toast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {
    /**
     * A new backend for every test: setUp creates and logs it in, and tearDown stops it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Login needs the running backend, so it must follow start.
        TestBackend.login(backend, 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Passes a null view and id 0, so only the adapter position matters. The tests find the first
     * car at position 1, which is why they tap 1.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    @Test
    public void addACarWithItsChecksAndModel() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        AddCarActivity screen = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        screen.findViewById(R.id.wancheng).performClick();
        // With nothing filled in, the model check fires first. Each click reports only the first
        // missing field, so the test fills the fields one by one in the order the checks run.
        assertEquals("请选择车型", toast());
        screen.findViewById(R.id.chexing).performClick();
        // Pops the recorded request so receiveResult below can answer it with the matching request
        // code.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectChexingActivity.class.getName(), picker.getComponent().getClassName());
        CarType model = new CarType();
        model.setId(211);
        model.setU("宝马3系");
        model.setPinpai("宝马");
        // The model carries id 211, its model name and its brand, which later make up the saved
        // row.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selchexing", model));
        screen.findViewById(R.id.wancheng).performClick();
        assertEquals("请选择首次登记时间", toast());
        screen.findViewById(R.id.shoucidengji).performClick();
        // Accepting the date dialog unchanged keeps its default date. The field is then polled
        // until it is non-empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ((EditText) screen.findViewById(R.id.shoucidengji)).length() > 0);
        screen.findViewById(R.id.wancheng).performClick();
        assertEquals("请填写车牌信息", toast());
        ((EditText) screen.findViewById(R.id.chepai)).setText("粤B54321");
        screen.findViewById(R.id.wancheng).performClick();
        // The save answers asynchronously, so the success toast is read only once the screen is
        // finishing.
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, Object> car = backend.find("cars", "chepai", "粤B54321");
        // The stored model name is the brand followed by the model name: "宝马" + "宝马3系" gives
        // "宝马宝马3系".
        assertEquals("宝马宝马3系", car.get("car_model"));
        // Both sides go through Backend.text, so the id is compared in one text form.
        assertEquals(Backend.text(211), Backend.text(car.get("model_id")));
    }

    @Test
    public void myCarsListDeleteAndAdd() {
        MyCarManagerActivity screen = Robolectric.buildActivity(MyCarManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // The adapter is read at position 1 only after the list reports a row.
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
        assertEquals("粤B12345", ((CarListItem) list.getAdapter().getItem(1)).getChepai());
        tapRow(list, 1);
        // Tapping a row asks for confirmation; only the positive button deletes.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is checked both in the cars table and by its toast, which arrives with the
        // reply.
        TestBackend.waitFor(() -> backend.table("cars").isEmpty() && "删除成功".equals(toast()));
        // The addcars menu item must open the add screen.
        shadowOf(screen).clickMenuItem(R.id.addcars);
        assertEquals(AddCarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickOneOfMyCars() {
        SelectCarActivity screen = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        TestBackend.waitFor(() -> TestBackend.rows(list) >= 1);
        tapRow(list, 1);
        // A tap picks the car and finishes at once. The chosen item travels in the result intent
        // under "mCarListItem".
        assertTrue(screen.isFinishing());
        CarListItem car = (CarListItem) shadowOf(screen).getResultIntent().getSerializableExtra("mCarListItem");
        assertEquals("粤B12345", car.getChepai());
    }

    @Test
    public void vinIsRequiredAndValidated() {
        SetVinActivity screen = Robolectric.buildActivity(SetVinActivity.class).setup().get();
        EditText vin = screen.findViewById(R.id.vin_code);
        screen.findViewById(R.id.top_bar_next_btn).performClick();
        // An empty VIN is refused before any format check.
        assertEquals("请输入您的VIN码", toast());
        vin.setText("12345");
        screen.findViewById(R.id.top_bar_next_btn).performClick();
        assertEquals("VIN码格式不正确", toast());
        // A malformed VIN ("12345") is refused, and the field is cleared as well.
        assertEquals("", vin.getText().toString());
        vin.setText("LSVAU2180N2183294");
        screen.findViewById(R.id.top_bar_next_btn).performClick();
        // A well-formed 17-character VIN is returned in the result intent under "vin".
        assertEquals("LSVAU2180N2183294", shadowOf(screen).getResultIntent().getStringExtra("vin"));
    }

    @Test
    public void pickAModelFromABrandOrMyModels() {
        SelectChexingActivity screen = Robolectric.buildActivity(SelectChexingActivity.class).setup().get();
        ListView brands = screen.findViewById(R.id.kind_listview);
        // Waiting for exactly 3 laid-out children means every brand row exists before child 0 is
        // read.
        TestBackend.waitFor(() -> brands.getAdapter() != null && brands.getChildCount() == 3);
        TextView audi = brands.getChildAt(0).findViewById(R.id.title);
        assertEquals("奥迪", audi.getText().toString());
        audi.performClick();
        // Clicking a brand title opens a dialog. The test waits until that dialog holds
        // second_listview.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.second_listview) != null);
        Dialog models = ShadowDialog.getLatestDialog();
        ListView rows = models.findViewById(R.id.second_listview);
        assertEquals(3, rows.getAdapter().getCount());
        // Position 2 is the third of the brand's 3 models, and picking it sets the result at once.
        rows.performItemClick(null, 2, 0);
        CarType chosen = (CarType) shadowOf(screen).getResultIntent().getSerializableExtra("selchexing");
        assertEquals("奥迪A8", chosen.getU());
        assertEquals("奥迪", chosen.getPinpai());

        // A second picker instance exercises the mycar path separately from the brand path.
        SelectChexingActivity again = Robolectric.buildActivity(SelectChexingActivity.class).setup().get();
        again.findViewById(R.id.mycar).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mycar_listview) != null);
        ListView mine = ShadowDialog.getLatestDialog().findViewById(R.id.mycar_listview);
        // The user has exactly one saved model; picking it returns only its id, 111, as an int
        // extra.
        assertEquals(1, mine.getAdapter().getCount());
        mine.performItemClick(null, 0, 0);
        assertEquals(111, shadowOf(again).getResultIntent().getIntExtra("id", 0));
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        add.findViewById(R.id.chexing).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picker's own result intent is delivered to a fresh add screen. Its model field then
        // shows brand plus model ("奥迪奥迪A4L").
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals("奥迪奥迪A4L", ((TextView) add.findViewById(R.id.chexing)).getText().toString());
    }

    @Test
    public void brandGrid() {
        SelectPinpaiActivity screen = Robolectric.buildActivity(SelectPinpaiActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.listview_item_gridview);
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // getView builds cell 1 straight from the adapter, so no layout pass is needed to read its
        // title.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        assertEquals("宝马", ((TextView) cell.findViewById(R.id.title)).getText().toString());
    }
}
