/*
 * Runs a two-page form for adding or editing a loan product: first the product-info rows, then a
 * set of apply-condition rows chosen by the service-target row. userType tracks the page (0
 * product, 1 business owner, 2 wage earner) and decides which click handler, adapter mode and
 * submit fields apply. selectedIndex and currentValueView record the tapped row, and resId and
 * listRequestCode carry the list-picker setup. Row values come from wheel dialogs, item sheets,
 * ListSelectActivity and InputEditInfoActivity, and the step button's enabled state is recomputed
 * after results arrive. When a productId extra is present, the product detail is loaded with
 * request id 1 and prefilled, and submitting sends request id 0 to the add or edit path.
 */
package com.zalvono.xdb.microshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.AddLoanProductAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.ProductDetailResult;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.InputEditInfoActivity;
import com.zalvono.xdb.my.ListSelectActivity;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewUtil;
import com.zalvono.xdb.widget.view.AbWheel.WheelPickers;
import com.zalvono.xdb.widget.view.ActionSheet;
import com.zalvono.xdb.widget.view.InScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddloanProductActivty extends BaseActivity implements AdapterView.OnItemClickListener, AddLoanProductAdapter.OnProductChangeListener,ActionSheet.ActionSheetItemListener {

    private LinearLayout rootLayout;
    private TextView stepButton;
    private TextView productInfoButton;
    private InScrollListView itemListView;
    private TextView applyButton;
    private TextView topButton;
    /**
     * Positions are fixed by submitProduct: 0 name, 1 service target label, 2 amount, 3 terms, 4
     * interest, 5 max terms, 6 one-time service fee, 7 payment way.
     */
    private List<AddLoanProduct> productInfoItems;
    public LayoutInflater inflater;
    AddLoanProductAdapter adapter;
    private String[] infoLabels;
    String[] applyLabels;
    /**
     * 0 shows productInfoItems; 1 and 2 show applyItems for business owners and wage earners. The
     * same value also picks the parameter set in submitProduct.
     */
    int userType = 0;
    private WheelPickers wheelHelper;
    private View dialogView;
    private WheelPickers.PickerCallback wheelListener;
    private TextView currentValueView;
    /**
     * Every picker result is written to this index, so it must stay unchanged between opening a
     * picker and handling its result.
     */
    private int selectedIndex;
    private ActionSheet pickerDialog;
    /**
     * onItemClick(int) reads these option arrays with position - 1, so sheet position 1 maps to
     * the first entry.
     */
    private int[] serviceObjectOptions;
    private String productId = "";
    private int[] playMoneyOptions;
    private int[] sbOptions;
    private int[] gjjOptions;
    /**
     * These lists hold selected label indexes as strings, such as "0" or "2". They are sent to
     * ListSelectActivity as the preselection and replaced by the list it returns.
     */
    private ArrayList<String> ownerTypes;
    private ArrayList<String> guaranteeTypes;
    private ArrayList<String> addNoLoanTypes;
    private ArrayList<String> payMoneyTypes;
    /**
     * Holds 4 to 12, one code per multi-select row. onActivityResult uses it to find the list to
     * update.
     */
    private int listRequestCode;
    private int resId;
    private ArrayList<String> creditTypes;
    /**
     * Starts at 0, so the first showApplyInfo always builds the apply rows. A later change of
     * service target rebuilds them and drops the values entered before.
     */
    private int lastUserType;
    private ArrayList<String> workTypes;
    private ArrayList<String> noLoanTypes;
    private ArrayList<String> loanTypes;
    private ArrayList<String> loanApplicationTypes;
    private List<AddLoanProduct> applyItems;
    /**
     * Stays null in add mode. Request 1 sets it, and fillApplyFromDetail reads it.
     */
    private ProductDetailResult.ProductDetail productDetail;
    /**
     * Set only in showApplyInfo, to "business" or "worker", and sent as service_target.
     */
    private String serviceTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData calls updateNextButton, which uses
        // stepButton.
        inflateContent(R.layout.add_loan_product_layout);
        initViews();
        initData();
    }

    private void initViews() {
        stepButton = (TextView) findViewById(R.id.add_loan_step);
        productInfoButton = (TextView) findViewById(R.id.add_loan_product_info);
        applyButton = (TextView) findViewById(R.id.add_loan_product_apply);
        itemListView = (InScrollListView) findViewById(R.id.add_loan_lv);
        topButton = (TextView) findViewById(R.id.add_loan_top);
        rootLayout = (LinearLayout) findViewById(R.id.add_loan_ll1);
        stepButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        itemListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The presence of extras selects edit mode. Without them productId stays "", and
        // submitProduct and the success toast read that as add mode.
        if(getIntent().getExtras()!=null){
            productId = getIntent().getExtras().getString("productId");
            // Request 1's response goes to dealWithProductDetail, which writes into
            // productInfoItems and the adapter.
            requestProductDetail();
            setTitle(R.string.ed_loan_product_title);
        }else{
            setTitle(R.string.add_loan_product_title);
        }
        wheelListener = new AddloanWheelListener(this);
        wheelHelper = new WheelPickers();
        inflater = LayoutInflater.from(this);
        // The step button starts disabled because no row has a value yet.
        updateNextButton(false);
        productInfoItems = new ArrayList<AddLoanProduct>();
        infoLabels = getResources().getStringArray(R.array.add_loan_info);
        for (String key : infoLabels) {
            // Values start as null. isProductInfoComplete counts null as unfilled, so the step button
            // stays disabled until every row is set.
            AddLoanProduct addLoanProduct = new AddLoanProduct();
            addLoanProduct.setKey(key);
            productInfoItems.add(addLoanProduct);
        }
        // Mode 0 is the product page. Passing this as the change listener routes row edits to
        // onDataChanged.
        adapter = new AddLoanProductAdapter(this, productInfoItems, 0, this);
        itemListView.setAdapter(adapter);
    }

    private void requestProductDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", UserPrefs.getSessionId(this));
        params.put("product_id", productId);
        // Request id 1 routes the reply to the detail branch of onDataReceived.
        request(1, "product/getProductDetail.do", params, ProductDetailResult.class, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back view and the hardware back key both go through handleBack.
            case R.id.left_view:
                handleBack();
                break;
            // The step button does two jobs: on the product page it opens the apply page, and on
            // either apply page it submits.
            case R.id.add_loan_step:
                if (userType == 0) {
                    showApplyInfo();
                } else {
                    submitProduct();
                }

                break;
            // The top button is visible only on the apply page and returns to the product page.
            case R.id.add_loan_top:
                showProductInfo();
                break;
            default:
                break;
        }

    }

    private void handleBack() {
        // On an apply page, back returns to the product page and keeps all entered values.
        if (userType != 0) {
            showProductInfo();
        } else {
            // A confirm dialog appears only if some row holds a non-empty value. The wording
            // differs between add and edit mode, and an empty form closes at once.
            if (!isFormEmpty()) {
                if(productId.isEmpty()){
                    DialogUtil.showConfirmDefault(this, getResources().getString(R.string.logout_hint), getResources().getString(R.string.add_loan_exit_hint), new AddloanBackClickListener(this));
                }else{
                    DialogUtil.showConfirmDefault(this, "", getResources().getString(R.string.ed_loan_exit_hint), new AddloanCloseClickListener(this));
                }
            } else {
                finish();
            }
        }
    }

    private void submitProduct() {
        Map<String, String> params = new HashMap<>();
        String path = "";
        // Edit mode sends product_id and uses the edit path; add mode sends neither.
        if(!productId.isEmpty()){
            params.put("product_id", productId);
            path = "product/editProduct.do";
        }else{
            path = "product/addProduct.do";
        }
        // Each parameter reads a fixed row position from productInfoItems, so reordering the
        // add_loan_info labels would send values under the wrong names.
        params.put("name", productInfoItems.get(0).getValue());
        params.put("service_target", serviceTarget);
        params.put("one_time_service_fee", productInfoItems.get(6).getValue());
        params.put("payment_way", productInfoItems.get(7).getValue());
        params.put("amount", productInfoItems.get(2).getValue());
        params.put("terms", productInfoItems.get(3).getValue());
        params.put("productInterest", productInfoItems.get(4).getValue());
        params.put("max_terms", productInfoItems.get(5).getValue());
        if (userType == 1) {
            // Multi-select values are kept comma-joined for display and sent pipe-joined.
            // fillApplyFromDetail does the reverse when loading.
            params.put("businessType", CommonUtils.commaToPipe(applyItems.get(0).getValue()));
            params.put("secureWay", CommonUtils.commaToPipe(applyItems.get(1).getValue()));
            params.put("publicFlow", applyItems.get(2).getValue());
            params.put("privateFlow", applyItems.get(3).getValue());
            params.put("license", applyItems.get(4).getValue());
            params.put("industry", CommonUtils.commaToPipe(applyItems.get(5).getValue()));
            // Business rows: 0 business type, 1 secure way, 2 and 3 flows, 4 license, 5 industry,
            // 6 description. Appending "" turns a null description into the text "null".
            params.put("description", applyItems.get(6).getValue() + "");
        } else if (userType == 2) {
            // Wage rows run from index 0 (wage payment way) to 11 (description), including age at
            // 1 and social security at 8.
            params.put("wagePaymentWay", CommonUtils.commaToPipe(applyItems.get(0).getValue()));
            params.put("age", applyItems.get(1).getValue());
            params.put("monthIncome", applyItems.get(2).getValue());
            params.put("credit", CommonUtils.commaToPipe(applyItems.get(3).getValue()));
            params.put("career", CommonUtils.commaToPipe(applyItems.get(4).getValue()));
            params.put("non_career", CommonUtils.commaToPipe(applyItems.get(5).getValue()));
            params.put("loan_way", CommonUtils.commaToPipe(applyItems.get(6).getValue()));
            params.put("loan_usage", CommonUtils.commaToPipe(applyItems.get(7).getValue()));
            params.put("socialSecuity", applyItems.get(8).getValue());
            params.put("workTime", applyItems.get(9).getValue());
            params.put("publicFund", applyItems.get(10).getValue());
            params.put("description", applyItems.get(11).getValue() + "");
        }
        // Request id 0 routes the reply to the submit branch of onDataReceived.
        request(0, path, params, CommonResult.class, true);
    }

    private void showProductInfo() {
        // applyItems and lastUserType are left as they are, so returning to the same apply page
        // keeps its values.
        userType = 0;
        adapter.updateData(productInfoItems, userType);
        updateNextButton(isProductInfoComplete());
        topButton.setVisibility(View.GONE);
        stepButton.setText(R.string.add_product_next);
        rootLayout.setBackgroundResource(R.color.default_bg_color);
    }

    private void showApplyInfo() {
        if (applyItems == null) {
            applyItems = new ArrayList<AddLoanProduct>();
        }
        // Only an exact match with the business_owner label gives type 1; any other row-1 value
        // gives type 2.
        if (productInfoItems.get(1).getValue().equals(getResources().getString(R.string.business_owner))) {
            applyLabels = getResources().getStringArray(R.array.add_loan_apply_business_owner);
            userType = 1;
            serviceTarget = "business";
        } else {
            applyLabels = getResources().getStringArray(R.array.add_loan_apply_wage_earner);
            userType = 2;
            serviceTarget = "worker";
        }
        // Rebuild only on a type change. Example: the first visit as business owner builds the
        // business rows. Switching row 1 to wage later rebuilds them as wage rows and loses the
        // business values. Going back and forward again as wage rebuilds nothing.
        if (lastUserType != userType) {
            applyItems.clear();
            for (String key : applyLabels) {
                AddLoanProduct addLoanProduct = new AddLoanProduct();
                addLoanProduct.setKey(key);
                applyItems.add(addLoanProduct);
            }
            // In edit mode the loaded server values are written into the newly built apply items.
            fillApplyFromDetail();
        }
        lastUserType = userType;
        // The apply page uses its own background and shows the top button, and the step button's
        // label changes to the submit title.
        rootLayout.setBackgroundResource(R.drawable.add_loan_bg);
        adapter.updateData(applyItems, userType);
        updateNextButton(isApplyInfoComplete());
        stepButton.setText(R.string.add_product_title);
        topButton.setVisibility(View.VISIBLE);
    }

    private void fillApplyFromDetail() {
        // This runs only in edit mode. It fills by the same fixed positions that submitProduct
        // reads, so the two mappings must change together.
        if(productDetail!=null){
            switch (userType){
                case 1:
                    // pipeToComma turns the server's pipe form into the comma form that
                    // parseSelectedValues and the list rows use.
                    applyItems.get(0).setValue(CommonUtils.pipeToComma(productDetail.getBusinessType()));
                    applyItems.get(1).setValue(CommonUtils.pipeToComma(productDetail.getSecureWay()));
                    applyItems.get(2).setValue(productDetail.getPublicFlow());
                    applyItems.get(3).setValue(productDetail.getPrivateFlow());
                    applyItems.get(4).setValue(productDetail.getLicense());
                    applyItems.get(5).setValue(CommonUtils.pipeToComma(productDetail.getIndustry()));
                    applyItems.get(6).setValue(productDetail.getDescription());
                    break;
                case 2:
                    applyItems.get(0).setValue(CommonUtils.pipeToComma(productDetail.getWagePaymentWay()));
                    applyItems.get(1).setValue(productDetail.getAge());
                    applyItems.get(2).setValue(productDetail.getMonthIncome());
                    applyItems.get(3).setValue(CommonUtils.pipeToComma(productDetail.getCredit()));
                    applyItems.get(4).setValue(CommonUtils.pipeToComma(productDetail.getCareer()));
                    applyItems.get(5).setValue(CommonUtils.pipeToComma(productDetail.getNon_career()));
                    applyItems.get(6).setValue(CommonUtils.pipeToComma(productDetail.getLoan_way()));
                    applyItems.get(7).setValue(CommonUtils.pipeToComma(productDetail.getLoan_usage()));
                    applyItems.get(8).setValue(productDetail.getSocialSecuity());
                    applyItems.get(9).setValue(productDetail.getWorkTime());
                    applyItems.get(10).setValue(productDetail.getPublicFund());
                    applyItems.get(11).setValue(productDetail.getDescription());
                    break;
                default:
                    break;
            }
            // The loaded values may complete the page, so the button state is recomputed.
            updateNextButton(isApplyInfoComplete());
        }

    }

    @Override
    protected void onDataReceived(int requestId, Object result) {
        switch (requestId){
            case 0:
                CommonResult commonResult = (CommonResult) result;
                // A code of "0" means success. Any other code shows the server's desc and leaves
                // the form open.
                if (commonResult.getCode().equals("0")) {
                    if(productId.isEmpty()){
                        // In add mode the toast quotes the product name from row 0.
                        ToastUtil.showToast("“" + productInfoItems.get(0).getValue() + "”"+getResources().getString(R.string.micro_add_loan_success_hint));
                    }else{
                        ToastUtil.showToast(R.string.micro_ed_loan_success_hint);
                    }
                    // Sets MainActivity's static currentTab and microShopSelected before starting
                    // it, then finishes this screen so back does not return to the form.
                    MainActivity.currentTab = 2;
                    MainActivity.microShopSelected = true;
                    navigateTo(MainActivity.class);
                    finish();
                } else {
                    ToastUtil.showToast(commonResult.getDesc());
                }
                break;
            case 1:
                ProductDetailResult productDetailResult = (ProductDetailResult) result;
                // The detail is stored before dealWithProductDetail, because fillApplyFromDetail
                // reads it later when the apply page opens.
                if(productDetailResult.getCode().equals("0")){
                    this.productDetail =productDetailResult.getData();
                    dealWithProductDetail();
                }else{
                    ToastUtil.showToast(productDetailResult.getDesc());
                }
                break;
        }
    }

    private void dealWithProductDetail() {
        productInfoItems.get(0).setValue(productDetail.getName());
        // The server's "business" becomes the business_owner label and any other value becomes the
        // work label, which showApplyInfo later maps to userType 2.
        if(productDetail.getService_target().equals("business")){
            productInfoItems.get(1).setValue(getResources().getString(R.string.business_owner));
        }else{
            productInfoItems.get(1).setValue(getResources().getString(R.string.service_object_work));
        }
        productInfoItems.get(2).setValue(productDetail.getAmount());
        productInfoItems.get(3).setValue(productDetail.getTerms());
        productInfoItems.get(4).setValue(productDetail.getProductInterest());
        productInfoItems.get(5).setValue(productDetail.getMax_terms());
        productInfoItems.get(6).setValue(productDetail.getOne_time_service_fee());
        productInfoItems.get(7).setValue(productDetail.getPayment_way());
        // The adapter is switched back to product mode with the filled values, and the button
        // state follows.
        adapter.updateData(productInfoItems, 0);
        updateNextButton(isProductInfoComplete());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index and its value TextView are stored for the pickers and result handlers that
        // run after this method returns.
        selectedIndex = position;
        LogUtil.logInfo(tag, "" + selectedIndex);
        currentValueView = (TextView) view.findViewById(R.id.add_loan_product_value);
        // The same list view shows all three pages, so userType decides how a position is read.
        switch (userType) {
            case 0:
                handleProductItemClick();
                break;
            case 1:
                handleBusinessItemClick();
                break;
            case 2:
                handleWageItemClick();
                break;
        }
    }

    private void handleWageItemClick() {
        // Rows 0 and 3 to 7 open multi-select lists, rows 1, 8, 10 and 11 open a wheel, a sheet or
        // the text editor, and other positions do nothing here.
        switch (selectedIndex) {
            case 0:
                if (payMoneyTypes == null) {
                    payMoneyTypes = new ArrayList<String>();
                }
                // resId must be set before parseSelectedValues and startListSelect, and it stays
                // in use until the result comes back in onActivityResult. listRequestCode decides
                // which onActivityResult case handles the result.
                resId = R.array.pay_money;
                if (applyItems.get(0).getValue() != null) {
                    // The current display value is turned back into indexes so the list opens with
                    // those items already checked.
                    parseSelectedValues(applyItems.get(0).getValue(), payMoneyTypes);
                }
                listRequestCode = 7;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, payMoneyTypes);
                break;
            case 1:
                // Term wheel state 2 is used for the wage age row.
                showTimeDialog(2);
                break;
            case 3:
                if (creditTypes == null) {
                    creditTypes = new ArrayList<String>();
                }
                resId = R.array.credit_type;
                if (applyItems.get(3).getValue() != null) {
                    parseSelectedValues(applyItems.get(3).getValue(), creditTypes);
                }
                listRequestCode = 8;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, creditTypes);
                break;
            case 4:
                if (workTypes == null) {
                    workTypes = new ArrayList<String>();
                }
                resId = R.array.work_type;
                if (applyItems.get(4).getValue() != null) {
                    parseSelectedValues(applyItems.get(4).getValue(), workTypes);
                }
                listRequestCode = 9;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, workTypes);
                break;
            case 5:
                if (noLoanTypes == null) {
                    noLoanTypes = new ArrayList<String>();
                }
                resId = R.array.no_loan_type;
                if (applyItems.get(5).getValue() != null) {
                    parseSelectedValues(applyItems.get(5).getValue(), noLoanTypes);
                }
                listRequestCode = 10;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, noLoanTypes);
                break;
            case 6:
                if (loanTypes == null) {
                    loanTypes = new ArrayList<String>();
                }
                resId = R.array.loan_type;
                if (applyItems.get(6).getValue() != null) {
                    parseSelectedValues(applyItems.get(6).getValue(), loanTypes);
                }
                listRequestCode = 11;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, loanTypes);
                break;
            case 7:
                if (loanApplicationTypes == null) {
                    loanApplicationTypes = new ArrayList<String>();
                }
                resId = R.array.loan_application_type;
                if (applyItems.get(7).getValue() != null) {
                    parseSelectedValues(applyItems.get(7).getValue(), loanApplicationTypes);
                }
                listRequestCode = 12;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, loanApplicationTypes);
                break;
            case 8:
                // The social security sheet belongs to row 8, and onItemClick(int) identifies it
                // by selectedIndex == 8.
                sbOptions = new int[]{R.string.sb_have, R.string.sb_no};
                pickerDialog = DialogUtil.showItemsDialog(this, sbOptions, this);
                break;
            case 10:
                // Row 10 uses the housing-fund sheet, which onItemClick(int) reaches through its
                // else branch.
                gjjOptions = new int[]{R.string.gjj_have, R.string.gjj_no};
                pickerDialog = DialogUtil.showItemsDialog(this, gjjOptions, this);
                break;
            case 11:
                // The description row opens the multi-line text editor, and the text returns under
                // request code 13.
                startInputEdit(applyLabels[selectedIndex], applyItems.get(selectedIndex).getValue(), R.string.input_product_hint, true);
                break;
        }
    }

    /**
     * isMax picks the multi-line field. The "isPost" extra is always false. Results come back
     * under request code 13 and are written to applyItems, so this is only for apply-page rows.
     */
    private void startInputEdit(String title, String value, int hint, boolean isMax) {
        Intent intent = new Intent(this, InputEditInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPost", false);
        bundle.putString("title", title);
        // The current row value is sent under the "contact" key as the editor's starting text.
        bundle.putString("contact", value);
        bundle.putInt("hint", hint);
        bundle.putBoolean("isMax", isMax);
        intent.putExtras(bundle);
        // Fixed request code 13 sends the reply to the applyItems branch of onActivityResult.
        startActivityForResult(intent, 13);
    }

    private void handleBusinessItemClick() {
        // On the business page, rows 0, 1 and 5 are multi-select lists and row 6 is the
        // description. Other rows open nothing from here.
        switch (selectedIndex) {
            case 0:
                if (ownerTypes == null) {
                    ownerTypes = new ArrayList<>();
                }
                resId = R.array.owner_type;
                if (applyItems.get(0).getValue() != null) {
                    parseSelectedValues(applyItems.get(0).getValue(), ownerTypes);
                }
                // Codes 4 to 6 belong to the business page and are read back in onActivityResult.
                listRequestCode = 4;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, ownerTypes);
                break;
            case 1:
                if (guaranteeTypes == null) {
                    guaranteeTypes = new ArrayList<>();
                }
                resId = R.array.guarantee_type;
                if (applyItems.get(1).getValue() != null) {
                    parseSelectedValues(applyItems.get(1).getValue(), guaranteeTypes);
                }
                listRequestCode = 5;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, guaranteeTypes);
                break;
            case 5:
                if (addNoLoanTypes == null) {
                    addNoLoanTypes = new ArrayList<>();
                }
                resId = R.array.add_no_loan_type;
                if (applyItems.get(5).getValue() != null) {
                    parseSelectedValues(applyItems.get(5).getValue(), addNoLoanTypes);
                }
                listRequestCode = 6;
                startListSelect(applyItems.get(selectedIndex).getKey(), true, addNoLoanTypes);
                break;
            case 6:
                startInputEdit(applyLabels[selectedIndex], applyItems.get(selectedIndex).getValue(), R.string.input_product_hint, true);
                break;
        }
    }

    /**
     * Turns a comma-joined display value back into the string indexes of matching labels in the
     * array at resId. Example: with array {"A","B","C"}, "C,A" adds "2" then "0". Labels not found
     * in the array are dropped. typeList is cleared first, so it holds only these entries.
     */
    private void parseSelectedValues(String selects, List<String> typeList) {
        // Clearing first means indexes left over from an earlier edit never combine with the new
        // ones.
        typeList.clear();
        String[] labels = getResources().getStringArray(resId);
        String[] values = selects.split(",");
        for (int i = 0; i < values.length; i++) {
            // Each value is checked against every label, so a label repeated in the array adds
            // each of its indexes.
            for (int j = 0; j < labels.length; j++) {
                if (labels[j].equals(values[i])) {
                    typeList.add(j + "");
                }
            }
        }
    }

    private void handleProductItemClick() {
        // Product rows 1 and 7 use item sheets, rows 2, 4 and 6 use wheel dialogs, and rows 3 and
        // 5 use the term wheel. Row 0 has no case here.
        switch (selectedIndex) {
            case 1:
                serviceObjectOptions = new int[]{R.string.service_object_work, R.string.service_object_business};
                pickerDialog = DialogUtil.showItemsDialog(this, serviceObjectOptions, this);
                break;
            case 2:
                // The view is inflated without a parent because DialogUtil.showView hosts it.
                dialogView = inflater.inflate(R.layout.wheelview_choose_amount_dialog, null);
                ((TextView) dialogView.findViewById(R.id.title)).setText(infoLabels[selectedIndex]);
                // The picker receives the row's TextView, the shared listener and the row item, so
                // it can show and store the chosen amount.
                wheelHelper.initAmountPicker(dialogView, currentValueView, wheelListener, productInfoItems.get(selectedIndex));
                DialogUtil.showView(this, dialogView);
                break;
            case 3:
                showTimeDialog(0);
                break;
            case 4:
                dialogView = inflater.inflate(R.layout.wheelview_choose_rate_dialog, null);
                ((TextView) dialogView.findViewById(R.id.rate_title)).setText(infoLabels[selectedIndex]);
                wheelHelper.initRatePicker(dialogView, currentValueView, wheelListener, productInfoItems.get(selectedIndex));
                DialogUtil.showView(this, dialogView);
                break;
            case 5:
                showTimeDialog(1);
                break;
            case 6:
                dialogView = inflater.inflate(R.layout.wheelview_choose_time_dialog, null);
                // The time layout is reused for the repayment-type picker, with the time_show_user
                // view shown as well.
                dialogView.findViewById(R.id.time_show_user).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.time_title)).setText(infoLabels[selectedIndex]);
                wheelHelper.initRepayTypePicker(dialogView, currentValueView, wheelListener, productInfoItems.get(selectedIndex));
                DialogUtil.showView(this, dialogView);
                break;
            case 7:
                // Row 7 offers three payment ways, and onItemClick(int) reaches them through its
                // non-row-1 branch.
                playMoneyOptions = new int[]{R.string.play_money_type_1, R.string.play_money_type_2, R.string.play_money_type_3};
                pickerDialog = DialogUtil.showItemsDialog(this, playMoneyOptions, this);
                break;
        }
    }

    private void showTimeDialog(int state) {
        // state picks the term picker variant: 0 for product terms (row 3), 1 for max terms (row
        // 5), 2 for wage age (row 1).
        dialogView = inflater.inflate(R.layout.wheelview_choose_time_dialog, null);
        TextView tv = ((TextView) dialogView.findViewById(R.id.time_title));
        // The title and target item come from whichever list the current page shows, indexed by
        // selectedIndex.
        if (userType == 0) {
            tv.setText(infoLabels[selectedIndex]);
            wheelHelper.initTermPicker(dialogView, currentValueView, wheelListener, productInfoItems.get(selectedIndex), state);
        } else {
            tv.setText(applyLabels[selectedIndex]);
            wheelHelper.initTermPicker(dialogView, currentValueView, wheelListener, applyItems.get(selectedIndex), state);
        }
        DialogUtil.showView(this, dialogView);
    }

    /**
     * resId and listRequestCode are read from fields, so the caller must set both first.
     */
    private void startListSelect(String title, boolean isChechBox, ArrayList<String> arrayList) {
        Intent intent = new Intent(this, ListSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChechBox", isChechBox);
        bundle.putBoolean("isPost", false);
        bundle.putString("title", title);
        bundle.putInt("resId", resId);
        // The preselected indexes may be empty, in which case the list opens with nothing checked.
        bundle.putStringArrayList("arrayList", arrayList);
        intent.putExtras(bundle);
        // The reply comes back under listRequestCode, so the caller must set it first.
        startActivityForResult(intent, listRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks for null data, because a picker closed without a result gives no
        // intent.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (data != null) {
                    productInfoItems.get(selectedIndex).setValue(data.getExtras().getString("value"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (data != null) {
                    // The field is replaced by the returned list, so the next parseSelectedValues
                    // clears and refills that list.
                    ownerTypes.clear();
                    ownerTypes = data.getStringArrayListExtra("arrayList");
                    // updateSelectedValues reads resId and selectedIndex as they were set when
                    // this picker opened.
                    updateSelectedValues(ownerTypes);
                }
                break;
            case 5:
                if (data != null) {
                    guaranteeTypes.clear();
                    guaranteeTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(guaranteeTypes);
                }
                break;
            case 6:
                if (data != null) {
                    addNoLoanTypes.clear();
                    addNoLoanTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(addNoLoanTypes);
                }
                break;
            case 7:
                if (data != null) {
                    payMoneyTypes.clear();
                    payMoneyTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(payMoneyTypes);
                }
                break;
            case 8:
                if (data != null) {
                    creditTypes.clear();
                    creditTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(creditTypes);
                }
                break;
            case 9:
                if (data != null) {
                    workTypes.clear();
                    workTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(workTypes);
                }
                break;
            case 10:
                if (data != null) {
                    noLoanTypes.clear();
                    noLoanTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(noLoanTypes);
                }
                break;
            case 11:
                if (data != null) {
                    loanTypes.clear();
                    loanTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(loanTypes);
                }
                break;
            case 12:
                if (data != null) {
                    loanApplicationTypes.clear();
                    loanApplicationTypes = data.getStringArrayListExtra("arrayList");
                    updateSelectedValues(loanApplicationTypes);
                }
                break;
            case 13:
                if (data != null) {
                    // The edited text goes to the apply row that opened the editor.
                    applyItems.get(selectedIndex).setValue(data.getExtras().getString("value"));
                    adapter.notifyDataSetChanged();
                }
        }
        // This runs for every request code, including cancelled ones, so the button always
        // reflects the current apply rows.
        updateNextButton(isApplyInfoComplete());
    }

    private void updateSelectedValues(ArrayList<String> arrayList) {
        // Example: with labels {"A","B","C"} and a list of "2" then "0", the loop builds "C,A,"
        // and the trailing comma is cut to give "C,A". A "-1" entry keeps only the later labels.
        String[] labels = getResources().getStringArray(resId);
        String value = "";
        // A null or empty list gives "", which counts as filled, because the completeness checks
        // treat only null as unfilled.
        if (arrayList != null && arrayList.size() > 0) {
            for (String s : arrayList) {
                if (s.equals("-1")) {
                    // "无" replaces everything selected so far
                    value = "无" + ",";
                } else {
                    value += labels[Integer.valueOf(s)] + ",";
                }
            }
        }
        if (value.lastIndexOf(",") >= 0) {
            value = value.substring(0, value.lastIndexOf(","));
        }
        // The value goes to selectedIndex, the row that opened the list.
        applyItems.get(selectedIndex).setValue(value);
        adapter.notifyDataSetChanged();

    }

    /**
     * 是否所有填写项均为空
     */
    private boolean isFormEmpty() {
        // Both null and "" count as empty here, so any non-empty text on either page triggers the
        // exit confirmation.
        for (AddLoanProduct item : productInfoItems) {
            if (item.getValue() != null && !item.getValue().isEmpty()) {
                return false;
            }
        }
        // applyItems is null until the apply page is first opened.
        if (applyItems != null) {
            for (AddLoanProduct item : applyItems) {
                if (item.getValue() != null && !item.getValue().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否完成产品信息填写
     */
    public boolean isProductInfoComplete() {
        // Only null counts as missing here, so a row holding "" still counts as complete.
        for (AddLoanProduct item : productInfoItems) {
            if (item.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否完成申请信息填写
     */
    public boolean isApplyInfoComplete() {
        // applyItems must already exist; callers reach this only after showApplyInfo has created
        // it.
        for (AddLoanProduct item : applyItems) {
            if (item.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新底部按钮状态
     */
    void updateNextButton(boolean enable) {
        // Every button-state change also logs each apply row's key and value.
        ViewUtil.setRedButtonEnabled(stepButton, enable);
        if (applyItems != null && applyItems.size() > 0) {
            for (AddLoanProduct lp : applyItems) {
                LogUtil.logInfo("mListApply", "i--->" + lp.getKey() + "value---->" + lp.getValue());
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Called by the ActionSheet with a position that starts at 1, which is why every lookup
        // subtracts 1.
        switch (userType) {
            case 0:
                // On the product page only rows 1 and 7 open sheets, so any row other than 1 is
                // taken as the payment-way row.
                if (selectedIndex == 1) {
                    currentValueView.setText(getResources().getString(serviceObjectOptions[position - 1]));
                    productInfoItems.get(selectedIndex).setValue(getResources().getString(serviceObjectOptions[position - 1]));
                    adapter.notifyDataSetChanged();
                } else {
                    currentValueView.setText(getResources().getString(playMoneyOptions[position - 1]));
                    productInfoItems.get(selectedIndex).setValue(getResources().getString(playMoneyOptions[position - 1]));
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // The business page opens no sheets, so only the product and wage pages are
                // handled.
                if (selectedIndex == 8) {
                    currentValueView.setText(getResources().getString(sbOptions[position - 1]));
                    applyItems.get(selectedIndex).setValue(getResources().getString(sbOptions[position - 1]));
                    adapter.notifyDataSetChanged();
                } else {
                    currentValueView.setText(getResources().getString(gjjOptions[position - 1]));
                    applyItems.get(selectedIndex).setValue(getResources().getString(gjjOptions[position - 1]));
                    adapter.notifyDataSetChanged();
                }
                break;

        }
        // The chosen value may complete the page, so the button state is recomputed.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        // The adapter calls this after inline edits, and the button is checked against whichever
        // list is on screen.
        if (userType == 0) {
            updateNextButton(isProductInfoComplete());
        } else {
            updateNextButton(isApplyInfoComplete());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats are ignored so holding back acts once. Returning true stops the default finish,
        // so handleBack decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
