/*
 * Form that creates a billing address, or edits one passed in by start as JSON. The area is chosen
 * in AreaSelectActivity, whose result list is split by position into province, city and area and
 * held until save. checkSaveButton enables the save button only when first name, phone, detail and
 * area text are non-blank. It runs on load, on each edit of those three fields and after an area
 * result. saveAddress validates, copies the form into addressInfo, posts it with
 * MallHttpHelper.saveBillAddressInfo and finishes on success.
 */
package com.belvitro.base.activity;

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
import com.belvitro.base.R;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class BillAddressEditActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the area picker's result apart.
     */
    private final static int REQUEST_SELECT_AREA = 101;

    private EditText contactEt;
    private EditText contactEt2;
    private EditText phoneEt;
    private EditText emailEt;
    private EditText detailEt;
    private EditText codeEt;
    private TextView areaTv;
    private CheckBox defaultCb;

    private ImageView mAreaDownIv;
    private TextView mSetDefaultTv;
    private TextView mSaveTv;

    /**
     * Address being edited; null when adding, until saveAddress creates one.
     */
    private AddressInfo addressInfo;

    /**
     * Set only through initAreaView from a picker result. A null province means no area was picked
     * in this session.
     */
    private AreaInfo provinceInfo;
    private AreaInfo cityInfo;
    private AreaInfo areaInfo;

    /**
     *
     * @param context
     * @param info 为空新增，非空修改
     */
    public static void start(Context context, AddressInfo info){
        Intent intent = new Intent(context, BillAddressEditActivity.class);
        // Without the "info" extra, the form opens empty and saving creates a new address.
        if (info != null) {
            intent.putExtra("info", ObjUtils.obj2Json(info));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_address_add);
        initView();
        initListener();
    }

    private void initView() {
        setTitleTv(R.string.mine_billing_address);

        defaultCb = (CheckBox) findViewById(R.id.addr_add_defaultCb);
        contactEt = (EditText)findViewById(R.id.addr_add_contactEt);
        contactEt2 = (EditText)findViewById(R.id.addr_add_contactEt2);
        phoneEt = (EditText)findViewById(R.id.addr_add_phoneEt);
        detailEt = (EditText)findViewById(R.id.addr_add_detailEt);
        codeEt = (EditText) findViewById(R.id.addr_codeEt);
        emailEt = (EditText) findViewById(R.id.addr_add_emailEt);
        areaTv = (TextView) findViewById(R.id.addr_add_areaTv);

        mAreaDownIv = findViewById(R.id.area_down_iv);
        mSetDefaultTv = findViewById(R.id.set_default_tv);
        mSaveTv = findViewById(R.id.save_tv);

        Bundle bundle = getIntent().getExtras();
        if(bundle!= null){
            addressInfo  = ObjUtils.json2Obj(bundle.getString("info"), AddressInfo.class);
            if(addressInfo != null){
                contactEt.setText(addressInfo.getFirstName());
                contactEt2.setText(addressInfo.getLastName());
                phoneEt.setText(addressInfo.getPhone());
                detailEt.setText(addressInfo.getDetail());
                defaultCb.setChecked(addressInfo.isHasDefault());
                // Missing parts are skipped, so the arrow is hidden only when some part is known.
                String area = "";
                if (addressInfo.getProvince() != null) {
                    area += addressInfo.getProvince();
                }
                if (addressInfo.getCity() != null) {
                    area += " " + addressInfo.getCity();
                }
                if (addressInfo.getArea() != null) {
                    area += " " + addressInfo.getArea();
                }
                areaTv.setText(area);
                codeEt.setText(addressInfo.getZip());
                emailEt.setText(addressInfo.getEmail());

                mAreaDownIv.setVisibility(areaTv.getText().length() > 0 ? View.GONE : View.VISIBLE);
                setDefaultView();
            }
        }

        // setSaveButton skips work when the state already matches. Forcing false first means an
        // enabling result always applies its background. Example: a prefilled edit passes every
        // check, so the button turns clickable and dark. An empty form stays as it is.
        mSaveTv.setClickable(false);
        checkSaveButton();
    }

    public void selectArea(View view) {
        startActivityForResult(new Intent(this, AreaSelectActivity.class), REQUEST_SELECT_AREA);
    }

    public void isDefault(View v) {
        // Flips the checkbox, then updates the label to match.
        defaultCb.setChecked(defaultCb.isChecked() ? false : true);
        setDefaultView();
    }

    /**
     * Joins the picked names with single spaces and skips null levels. Example: province "A", city
     * "B", no area gives "A B".
     */
    public void initAreaView(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo) {
        this.provinceInfo = provinceInfo;
        this.cityInfo = cityInfo;
        this.areaInfo = areaInfo;
        String address = "";
        if(this.provinceInfo != null){
            address += this.provinceInfo.getName();
        }
        if (this.cityInfo != null) {
            address += " " + this.cityInfo.getName();
        }
        if (this.areaInfo != null) {
            address += " " + this.areaInfo.getName();
        }
        areaTv.setText(address);

        mAreaDownIv.setVisibility(areaTv.getText().length() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The first empty field among first name, phone and detail shows its toast and stops the save
     * before anything is copied. Last name, email and zip may be empty. These checks do not trim,
     * unlike checkSaveButton.
     */
    public void saveAddress() {
        if(addressInfo == null){
            addressInfo = new AddressInfo();
        }

        String receiver = contactEt.getText().toString();
        String receiver2 = contactEt2.getText().toString();
        String contact = phoneEt.getText().toString();
        String detail = detailEt.getText().toString();

        String zipCode = codeEt.getText().toString();
        String email = emailEt.getText().toString();

        if (StringUtils.isEmpty(receiver)) {
            toast(R.string.mine_addr_receiver_input);
            return;
        }
        if (StringUtils.isEmpty(contact)) {
            toast(R.string.mine_addr_contact_input);
            return;
        }
        if (StringUtils.isEmpty(detail)) {
            toast(R.string.mine_addr_detail_input);
            return;
        }

        // Copies values into addressInfo itself, so a failed request leaves the object holding the
        // new values for another try.
        addressInfo.setFirstName(receiver);
        addressInfo.setLastName(receiver2);
        addressInfo.setPhone(contact);
        addressInfo.setDetail(detail);

        addressInfo.setEmail(email);
        addressInfo.setZip(zipCode);
        addressInfo.setHasDefault(defaultCb.isChecked());

        // Area names and ids are only overwritten when a new area was chosen, so an edit without
        // reselecting keeps the old ones; a pick clears the levels it leaves out.
        if(provinceInfo != null){
            addressInfo.setProvince(provinceInfo.getName());
            addressInfo.setProvinceid(provinceInfo.getId());
        }

        // Example: editing an address that has a city, then picking only a province, saves the
        // city as "" with id 0.
        if(cityInfo != null){
            addressInfo.setCity(cityInfo.getName());
            addressInfo.setCityid(cityInfo.getId());
        } else if(provinceInfo != null){
            addressInfo.setCity("");
            addressInfo.setCityid(0);
        }

        if(areaInfo != null){
            addressInfo.setArea(areaInfo.getName());
            addressInfo.setAreaid(areaInfo.getId());
        } else if(provinceInfo != null){
            addressInfo.setArea("");
            addressInfo.setAreaid(0);
        }


        showLoading();

        // On success, the screen closes and BillAddressActivity reloads in onResume. On error, the
        // message is shown and the form stays open.
        MallHttpHelper.getInstance().saveBillAddressInfo(addressInfo, new RxSubscriber<Void>() {
            @Override
            public void onSucc(Void aVoid) {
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
        // A cancelled picker, or any other result code, changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_AREA) {
            if (data == null) {
                return;
            }
            String json = data.getStringExtra("data");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // The TypeToken carries the full List<AreaInfo> type, which a plain class object
            // cannot express because of erasure.
            Type type = new TypeToken<List<AreaInfo>>(){}.getType();
            List<AreaInfo> areaInfos = (List<AreaInfo>) ObjUtils.json2Obj(json, type);
            // Position 0 is the province, 1 the city and 2 the area. A list of two fills province
            // and city and leaves area null.
            if (areaInfos != null && areaInfos.size() > 0) {
                AreaInfo provinceInfo = areaInfos.get(0);
                AreaInfo cityInfo = null;
                AreaInfo areaInfo = null;
                if (areaInfos.size() > 1) {
                    cityInfo = areaInfos.get(1);
                }
                if (areaInfos.size() > 2) {
                    areaInfo = areaInfos.get(2);
                }
                initAreaView(provinceInfo, cityInfo, areaInfo);
            }
            // Runs even when the list was empty, since the area text may now settle the button.
            checkSaveButton();
        }
    }

    public void onSave(View view) {
        saveAddress();
    }

    private void setDefaultView() {
        // Bold label when the address is marked as default, normal otherwise.
        mSetDefaultTv.setTypeface(Typeface.defaultFromStyle(defaultCb.isChecked() ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * Returns early when nothing changes, so the background resource is set only on a real switch
     * between the enabled and disabled drawables.
     */
    private void setSaveButton(boolean clickable) {
        if (mSaveTv.isClickable() == clickable) {
            return;
        }
        mSaveTv.setClickable(clickable);
        int resId = clickable ? R.drawable.shape_solid_333333_r4 : R.drawable.shape_solid_666666_r4;
        mSaveTv.setBackgroundResource(resId);
    }

    /**
     * Only first name, phone and detail are watched. Last name, email and zip never affect the
     * button; area changes arrive through onActivityResult.
     */
    private void initListener() {
        contactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });

        detailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSaveButton();
            }
        });
    }

    /**
     * Text fields are trimmed, so input of only spaces counts as empty. The area text is checked
     * untrimmed.
     */
    private void checkSaveButton() {
        String contactStr = contactEt.getText().toString().trim();
        if (contactStr.length() == 0) {
            setSaveButton(false);
            return;
        }
        String phoneStr = phoneEt.getText().toString().trim();
        if (phoneStr.length() == 0) {
            setSaveButton(false);
            return;
        }
        String detailStr = detailEt.getText().toString().trim();
        if (detailStr.length() == 0) {
            setSaveButton(false);
            return;
        }
        if (areaTv.getText().length() == 0) {
            setSaveButton(false);
            return;
        }
        setSaveButton(true);
    }
}
