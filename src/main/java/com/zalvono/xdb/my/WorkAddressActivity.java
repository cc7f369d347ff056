/*
 * Work address form made of an area chosen with a wheel picker plus a typed detail line, saved to
 * the server as one "area|detail" string. The area list is read from preferences when cached
 * there; otherwise it comes from info/getAreas.do (request id 0), and that reply is cached. Saving
 * goes to info/user_verify.do (request id 1). On success the address is also written into the
 * UserVerifyInfoManager copy and the activity finishes with RESULT_OK. The save button stays grey
 * and unclickable until both parts are filled.
 */
package com.zalvono.xdb.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.AreasResult;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.view.AbWheel.WheelPickers;
import com.zalvono.xdb.widget.view.AbWheel.WheelPickers.PickerCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作地址认证填写页面
 */
public class WorkAddressActivity extends BaseActivity implements TextWatcher, PickerCallback
{

    private LinearLayout saveLayout;
	private EditText detailEdit;
    private TextView areaText;
    private String workAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.work_address_layout);
		
		areaText = (TextView)findViewById(R.id.work_address_area);
		detailEdit = (EditText)findViewById(R.id.work_address_detail);
		saveLayout = (LinearLayout)findViewById(R.id.right_view);
		
		detailEdit.addTextChangedListener(this);
        findViewById(R.id.work_address_area_ll).setOnClickListener(this);
		
		setTitle(R.string.auth_work_address_title);
		getRightButton().setText(R.string.save_title);
		
		inflater = LayoutInflater.from(this);
		
		workAddress = UserVerifyInfoManager.getInstance().getUserVerifyInfo().getWork_address();
		
		if (workAddress != null) {
			// 保留空的详细地址，避免数组越界
			final String [] workAddressArray = workAddress.split("\\|", -1);
			areaText.setText(workAddressArray[0]);
			detailEdit.setText(workAddressArray[1]);
		}
		
		// The setText above already ran the TextWatcher registered earlier. This call overrides
		// whatever that set, so the button stays off until the next edit or picker confirm.
		updateSaveButton(false);

        UserPrefs.getWorkAddress(this);

        // An empty cached string means no area list is stored yet, so it is fetched. Otherwise the
        // cached text is parsed locally and no request is made.
        if (UserPrefs.getWorkAddress(this).isEmpty()) {
            loadAreas();
        } else {
            parseAreas(UserPrefs.getWorkAddress(this));
        }
		
	}
	
	@Override
	protected void onDataReceived(int id, Object info)
	{
		switch (id)
		{
            case 0:
                    AreasResult areasResult =(AreasResult)info;
                    if(areasResult.getCode().equals("0")){
                        // Caches the result's toString text, which parseAreas reads back with Gson
                        // on later launches.
                        UserPrefs.setWorkAddress(this,areasResult.toString());
                        areas =areasResult.getData();
                    }
                    break;
            case 1 :
                    CommonResult result = (CommonResult)info;
                    if (result.getCode().equals("0"))
                    {
                        // getWorkAddress reads the fields again here, so the stored value is the
                        // text shown when the reply arrives.
                        UserVerifyInfoManager.getInstance().getUserVerifyInfo().setWork_address(getWorkAddress());
                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        ToastUtil.showToast(result.getDesc());
                    }
                    break;
            default :
                    break;
			
		}
	}
    List<AreasResult.Areas> areas;
    /**
     * A parse exception is only logged, and areas keeps its previous value; while areas is null
     * the area row opens nothing.
     */
    private void parseAreas(String json){
        LogUtil.logInfo(tag, "response:   " + json);
        Gson gson =new Gson();
        try {
                AreasResult areasResult =gson.fromJson(json,AreasResult.class);
                if (areasResult!=null){
                    areas =areasResult.getData();
                }

        }catch (Exception e){
            LogUtil.logInfo(tag,"request sucess Exception:   "+e.toString());
        }

    }
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:// 返回
                finish();
                break;
            case R.id.work_address_area_ll:
                wheelView = inflater.inflate(R.layout.wheelview_choose_city_dialog, null);
                final TextView title =(TextView)wheelView.findViewById(R.id.city_title);
                title.setText("选择区域");
                // Without a loaded area list the tap does nothing and no picker is shown.
                if (null !=areas){
                    WheelPickers.initCityPicker(wheelView, areaText,this,areas);
                    DialogUtil.showView(this, wheelView);
                }

                break;
            case R.id.right_view: // 完成
                executeRequest();

                break;

            default :
                break;
        }
    }
    private LayoutInflater inflater;
    private View wheelView;
	
	private void executeRequest()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("work_address", getWorkAddress());
		
		// Id 1 routes the reply to the save branch of onDataReceived.
		request(1, "info/user_verify.do", params, CommonResult.class,
				true);
	}

	
	private boolean isInputIncomplete()
	{
		// The detail is trimmed, so a detail of only spaces counts as missing.
		return getAreaText().isEmpty() || getDetailText().isEmpty();
	}
	private String getAreaText(){
        return areaText.getText().toString();
    }
	private String getDetailText()
	{
		return detailEdit.getText().toString().trim();
	}
	
	private String getWorkAddress()
	{
		// Area "A" with detail "  5 Road " gives "A|5 Road"; onCreate splits this format back on
		// the bar.
		return getAreaText()+"|"+getDetailText() ;
	}
    private void loadAreas(){
        Map<String, String> map =new HashMap<>();
        request(0, "info/getAreas.do", map, AreasResult.class, true);

    }
    @Override
    public void onConfirm() {
        if (isInputIncomplete()){
            updateSaveButton(false);
        }else {
            updateSaveButton(true);
        }
    }
    //TextWatcher
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// The raw length test and the trimmed check differ. Typing two spaces gives length 2 but
		// an empty trimmed detail, so the button is still disabled.
		if (s.length()>0){
			if (isInputIncomplete())
			{
				updateSaveButton(false);
			}
			else
			{
				updateSaveButton(true);
			}
		}else {
			updateSaveButton(false);
		}
	}
	
	/**
	 * Only the right button's text colour and the clickable flag of saveLayout change.
	 */
	private void updateSaveButton(boolean enabled)
	{
		if (enabled)
		{
			getRightButton().setTextColor(getResources().getColor(R.color.common_text_white_color));
			saveLayout.setClickable(true);
		}
		else
		{
			getRightButton().setTextColor(getResources().getColor(R.color.bg_gray_def));
			saveLayout.setClickable(false);
		}
	}
	
}
