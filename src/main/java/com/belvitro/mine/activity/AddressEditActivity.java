/*
 * Lets the user create a shipping address or edit an existing one, then saves it to the server.
 * start() passes an existing address as JSON under "info", and initView decodes it and fills the
 * form. Picking an area goes through AreaSelectActivity; the result comes back as a JSON list,
 * which initAreaView turns into the province, city and area fields. saveAddress copies the form
 * into addressInfo and sends it through MineHttpHelper, closing the screen on success. After every
 * relevant edit, checkSaveButton decides whether the save view can be tapped.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

import java.util.List;

public class AddressEditActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the result coming back from the area
     * picker.
     */
    private static final int REQUEST_SELECT_AREA = 101;

    private CheckBox defaultCb;
    private EditText contactEt;
    private EditText contactEt2;
    private EditText phoneEt;
    private EditText detailEt;
    private TextView areaTv;
    private ImageView mAreaDownIv;
    private TextView mSetDefaultTv;
    private TextView mSaveTv;

    /**
     * Null while creating a new address until saveAddress makes one; when editing, it holds the
     * decoded address, which saveAddress changes in place before sending.
     */
    private AddressInfo addressInfo;
    /**
     * Set only by initAreaView from a pick on this screen; while still null, saveAddress leaves
     * the stored area fields alone.
     */
    private AreaInfo provinceInfo;
    private AreaInfo cityInfo;
    private AreaInfo areaInfo;


    /**
     * A null address sends no "info" extra, which opens a blank form for a new address.
     */
    public static void start(Context context, AddressInfo addressInfo){
        Intent intent = new Intent(context, AddressEditActivity.class);
        if(addressInfo != null) intent.putExtra("info", ObjUtils.obj2Json(addressInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_address_add);
        initView();
        initListener();
    }

    private void initView() {
        setTitleTv(R.string.mine_receiving_address);
        defaultCb = findViewById(R.id.addr_add_defaultCb);
        contactEt = findViewById(R.id.addr_add_contactEt);
        contactEt2 = findViewById(R.id.addr_add_contactEt2);
        phoneEt = findViewById(R.id.addr_add_phoneEt);
        detailEt = findViewById(R.id.addr_add_detailEt);
        areaTv = findViewById(R.id.addr_add_areaTv);
        mAreaDownIv = findViewById(R.id.area_down_iv);
        mSetDefaultTv = findViewById(R.id.set_default_tv);
        mSaveTv = findViewById(R.id.save_tv);

        // If there are no extras, or decoding "info" gives null, the form stays blank and saving
        // creates a new address.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            addressInfo = ObjUtils.json2Obj(extras.getString("info"), AddressInfo.class);
            if(addressInfo != null){
                contactEt.setText(addressInfo.getFirstName());
				contactEt2.setText(addressInfo.getLastName());
                phoneEt.setText(addressInfo.getPhone());
                detailEt.setText(addressInfo.getDetail());

                defaultCb.setChecked(addressInfo.isDefault());
                // Shows the stored province, city and area joined by single spaces; missing parts
                // are skipped. The down arrow is shown only while this text is empty.
                String areaText = "";
                if(addressInfo.getProvince() != null) areaText += addressInfo.getProvince();
                if(addressInfo.getCity() != null) areaText += " " + addressInfo.getCity();
                if(addressInfo.getArea() != null) areaText += " " + addressInfo.getArea();
                areaTv.setText(areaText);
                mAreaDownIv.setVisibility(areaTv.getText().length()>0?View.GONE:View.VISIBLE);
                setDefaultView();
            }
        }

        // setSaveButton returns early when the clickable flag already matches, so this forces a
        // known state first. A prefilled, complete address then gets the enabled look from the
        // call below.
        mSaveTv.setClickable(false);
        checkSaveButton();
    }


    /**
     * The picked levels come back in onActivityResult under REQUEST_SELECT_AREA.
     */
    public void selectArea(View view){
        startActivityForResult(new Intent(this, AreaSelectActivity.class), REQUEST_SELECT_AREA);
    }

    /**
     * Bound from the layout; the checkbox state is read only at save time, so toggling here sends
     * nothing to the server.
     */
    public void isDefault(View view){
        defaultCb.setChecked(!defaultCb.isChecked());
        setDefaultView();
    }

    /**
     * Example: province "X", city "Y" and a null area give the text "X Y" and hide the down arrow.
     * The three fields are read again in saveAddress.
     */
    public void initAreaView(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo){
        this.provinceInfo = provinceInfo;
        this.cityInfo = cityInfo;
        this.areaInfo = areaInfo;

        String areaText = "";
        if(this.provinceInfo != null) areaText += this.provinceInfo.getName();
        if(this.cityInfo != null) areaText += " " + this.cityInfo.getName();
        if(this.areaInfo != null) areaText += " " + this.areaInfo.getName();
        areaTv.setText(areaText);
        mAreaDownIv.setVisibility(areaTv.getText().length()>0?View.GONE:View.VISIBLE);
    }

    /**
     * First name, phone and detail are required, and the last name may be empty. Area fields are
     * overwritten only when an area is picked on this screen; a pick replaces all three levels and
     * clears the ones it leaves out, so an edited address otherwise keeps its stored area.
     */
    public void saveAddress() {
        // Used only for a new address; an edited one keeps its id and any other fields that were
        // not changed here.
        if(addressInfo == null) addressInfo = new AddressInfo();
        String name = contactEt.getText().toString();
        String name2 = contactEt2.getText().toString();
        String phone = phoneEt.getText().toString();
        String detail = detailEt.getText().toString();
        // Checks run in the order first name, phone, detail; the first empty one shows its toast
        // and stops the save. Area is not checked here, because the save view's clickable gate
        // already requires it.
        if(StringUtils.isEmpty(name)){
            toast(R.string.mine_addr_receiver_input);
            return;
        }
        if(StringUtils.isEmpty(phone)){
            toast(R.string.mine_addr_contact_input);
            return;
        }
        if(StringUtils.isEmpty(detail)){
            toast(R.string.mine_addr_detail_input);
            return;
        }
        addressInfo.setFirstName(name);
		addressInfo.setLastName(name2);
        addressInfo.setPhone(phone);
        addressInfo.setDetail(detail);
        // An unchecked box writes purpose 0 instead of the default marking, so unticking it on an
        // edited default address removes that status.
        if(defaultCb.isChecked()) addressInfo.setAsDefault(); else addressInfo.setPurpose(0);
        if(provinceInfo != null) {
            addressInfo.setProvince(provinceInfo.getName());
            addressInfo.setProvinceid(provinceInfo.getId());
        }
        if(cityInfo != null) {
            addressInfo.setCity(cityInfo.getName());
            addressInfo.setCityid(cityInfo.getId());
        } else if(provinceInfo != null) {
            addressInfo.setCity("");
            addressInfo.setCityid(0);
        }
        if(areaInfo != null) {
            addressInfo.setArea(areaInfo.getName());
            addressInfo.setAreaid(areaInfo.getId());
        } else if(provinceInfo != null) {
            addressInfo.setArea("");
            addressInfo.setAreaid(0);
        }
        // The loading view stays up until one of the callbacks runs. On error the toast shows the
        // throwable's message and the form stays open with its input.
        showLoading();
        MineHttpHelper.getInstance().saveAddressInfo(addressInfo, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void data) {
                dismissLoading();
                toast(R.string.save_succ);
                finish();
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps both the previous area text and the picked fields.
        if(resultCode != RESULT_OK) return;

        switch (requestCode){
            case REQUEST_SELECT_AREA:
                if (data == null) return;
                String json = data.getStringExtra("data");
                if(TextUtils.isEmpty(json)) return;
                // The list is read by position: index 0 is the province, 1 the city and 2 the
                // area. A list of two entries therefore gives a null area, and an empty or null
                // list changes nothing.
                List<AreaInfo> list = ObjUtils.json2Obj(json, new TypeToken<List<AreaInfo>>(){}.getType());
                if (list!=null && list.size()>0){
                    AreaInfo p= list.get(0);
                    AreaInfo c = list.size()>1?list.get(1):null;
                    AreaInfo a = list.size()>2?list.get(2):null;
                    initAreaView(p, c, a);
                }
                // Runs even when no list arrives, because the area text is one of the save
                // conditions.
                checkSaveButton();
                break;
        }
    }

    public void onSave(View view) {
        saveAddress();
    }

    /**
     * The label is shown bold while the checkbox is checked and normal otherwise.
     */
    private void setDefaultView(){
        mSetDefaultTv.setTypeface(Typeface.defaultFromStyle(defaultCb.isChecked()?Typeface.BOLD:Typeface.NORMAL));
    }


    /**
     * Only first name, phone and detail are watched; the last name is optional, and area changes
     * are rechecked in onActivityResult.
     */
    private void initListener(){
        contactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });
        detailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });
    }

    /**
     * Text is trimmed, so fields holding only spaces keep saving disabled. A prefilled stored area
     * satisfies the area condition without a new pick.
     */
    private void checkSaveButton(){
        String name = contactEt.getText().toString().trim();
        if(name.length() == 0){
            setSaveButton(false);
            return;
        }
        String phone = phoneEt.getText().toString().trim();
        if(phone.length() == 0){
            setSaveButton(false);
            return;
        }
        String detail = detailEt.getText().toString().trim();
        if(detail.length() == 0){
            setSaveButton(false);
            return;
        }
        if(areaTv.getText().length() == 0){
            setSaveButton(false);
            return;
        }
        setSaveButton(true);
    }

    /**
     * Skips the call when the state is unchanged, so the background is only swapped on an actual
     * switch between the two drawables.
     */
    private void setSaveButton(boolean enable){
        if(mSaveTv.isClickable() == enable) return;
        mSaveTv.setClickable(enable);
        mSaveTv.setBackgroundResource(enable?R.drawable.shape_solid_333333_r4:R.drawable.shape_solid_666666_r4);
    }
}
