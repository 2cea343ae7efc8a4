package cn.pelbetra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.Address;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.App;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;
import com.momock.util.GsonHelper;
import com.momock.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CreateAddressActivity extends BaseActivity {
    /**
     * Intent extra key for the JSON form of the added Address in the RESULT_OK result.
     */
    public static final String EXTRA_ADDED_ADDRESS = "extras://added_address";
    @Inject
    IDataService dataService;

    @Inject
    IMessageService messageService;

    EditText etReceiver;
    EditText etPhoneNumber;
    EditText etPostalCode;
    EditText etDetailAddress;
    Spinner spProvinces;
    Spinner spCities;
    Spinner spAreas;

    /**
     * Form values that isDatasCompleted and the spinner listeners fill. The reply handler reads
     * them again to build the returned Address, so they must keep the values that were sent.
     */
    String receiver;
    String phoneNumber;
    String postalCode;
    String provinceName;
    String cityName;
    String areaName;
    String detailAddress;

    /**
     * Parsed address tree. Null only if parsing failed, and in that case the screen finishes
     * before any spinner is set up.
     */
    List<Province> provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place and injection done before the helpers run: onCreate() needs
        // messageService, and onAttach() looks up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        App.get().inject(this);
        onCreate();
        onAttach();
    }

    private void onCreate(){
        // Clears any earlier handlers on this message first, so a single reply cannot finish more
        // than one screen.
        messageService.removeAllHandlers("msg://add_address_loaded");
        messageService.addHandler("msg://add_address_loaded", new IMessageHandler() {
            @Override
            public void process(Object sender, Message msg) {
                // Non-null data means the request failed and holds the message to show; null means
                // success, and the sender is the new address id.
                if (null != msg.getData()){
                    GlobalHelper.popupToast((String)msg.getData());
                }else {
                    String addressId = (String)sender;
                    Intent intent = new Intent();
                    Address addressAdded = new Address();
                    addressAdded.setAddressId(addressId);
                    addressAdded.setReceiveName(receiver);
                    addressAdded.setReceiveTel(phoneNumber);
                    addressAdded.setReceiveCode(postalCode);
                    addressAdded.setReceiveProvince(provinceName);
                    addressAdded.setReceiveCity(cityName);
                    addressAdded.setReceiveArea(areaName);
                    addressAdded.setReceiveDetailAddress(detailAddress);
                    // The caller gets a full Address built from the values sent, with the id the
                    // service returned.
                    intent.putExtra(EXTRA_ADDED_ADDRESS, GsonHelper.toJson(addressAdded));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message service outlives this screen, so its handler goes with it.
        messageService.removeAllHandlers("msg://add_address_loaded");
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with its own toast. Each value
     * is stored in its field even when the check fails. The phone must be exactly 11 digits, so
     * "1381234567" (10 digits) gets the format error. The postal code may be any length as long as
     * it is all digits. Province, city and area are not checked here, because they come from the
     * spinners.
     */
    private boolean isDatasCompleted(){
        receiver = etReceiver.getText().toString();
        if (TextUtils.isEmpty(receiver)){
            GlobalHelper.popupToast(R.string.create_address_recver_empty_tip);
            return  false;
        }

        phoneNumber = etPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)){
            GlobalHelper.popupToast(R.string.create_address_phone_number_empty_tip);
            return  false;
        }
        if (!TextUtils.isDigitsOnly(phoneNumber) || 11 != phoneNumber.length()){
            GlobalHelper.popupToast(R.string.create_address_phone_number_format_error);
            return  false;
        }

        postalCode = etPostalCode.getText().toString();
        if (TextUtils.isEmpty(postalCode)){
            GlobalHelper.popupToast(R.string.create_address_postalcode_empty_tip);
            return  false;
        }
        if (!TextUtils.isDigitsOnly(postalCode)){
            GlobalHelper.popupToast(R.string.create_address_postalcode_format_error);
            return  false;
        }

        detailAddress = etDetailAddress.getText().toString();
        if (TextUtils.isEmpty(detailAddress)){
            GlobalHelper.popupToast(R.string.create_address_detail_empty_tip);
            return  false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with no id, so onOptionsItemSelected finds it by comparing its title
        // with this same string.
        MenuItemCompat.setShowAsAction(menu.add(TextHolder.get(R.string.titlebar_button_save_address).getText()), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (null != item.getTitle() && item.getTitle().equals(TextHolder.get(R.string.titlebar_button_save_address).getText())){
            if (isDatasCompleted()){
                dataService.loadAddAddressResult(receiver, phoneNumber, postalCode, provinceName, cityName,
                        areaName, detailAddress);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onAttach(){
        ActivityHelper.showTitlebarBackButton(this);
        ActivityHelper.showTitleBarCenterTitle(this, R.string.titlebar_create_address);
        spProvinces = ViewHolder.get(this, R.id.spProvinces).getView();
        spCities = ViewHolder.get(this, R.id.spCities).getView();
        spAreas = ViewHolder.get(this, R.id.spAreas).getView();
        etReceiver = ViewHolder.get(this, R.id.etReceiver).getView();
        etPhoneNumber = ViewHolder.get(this, R.id.etPhoneNumber).getView();
        etPostalCode = ViewHolder.get(this, R.id.etPostalCode).getView();
        etDetailAddress = ViewHolder.get(this, R.id.etDetailAddress).getView();

        // Any parse exception makes parseAddressAssets return null. The screen cannot offer a
        // choice without the list, so it closes.
        provinces = parseAddressAssets("Address.xml");
        if (null == provinces){
            Logger.error("can not parse Address.xml in assets");
            GlobalHelper.popupToast(TextHolder.get(R.string.create_address_parse_raw_error).getText());
            finish();
            return;
        }
        setSpinner();
    }

    /**
     * Builds the cascade. Choosing a province gives the city spinner a new adapter and listener,
     * and choosing a city does the same for the area spinner. Each adapter lists names in list
     * order, so a spinner position is also an index into provinces, cities or areas.
     */
    private void setSpinner() {
        List<String> sourceData = new ArrayList<String>();
        for (Province prov : provinces){
            sourceData.add(prov.provinceName);
        }

        ArrayAdapter<String> provincesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sourceData);
        provincesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spProvinces.setAdapter(provincesAdapter);
        spProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept final so the nested city listener can look up the same province without
                // reading the province spinner again.
                final int provinceIndexSel = spProvinces.getSelectedItemPosition();
                // Stores the chosen name in provinceName, which save sends to the service.
                provinceName = spProvinces.getSelectedItem().toString();

                List<String> citySourceData = new ArrayList<String>();
                Province currProvince = provinces.get(provinceIndexSel);
                for (City ct : currProvince.cities){
                    citySourceData.add(ct.cityName);
                }

                ArrayAdapter<String> citiesAdapter = new ArrayAdapter<String>(CreateAddressActivity.this,
                        android.R.layout.simple_spinner_item, citySourceData);
                citiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spCities.setAdapter(citiesAdapter);
                spCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int cityIndexSel = spCities.getSelectedItemPosition();
                        // Stores the chosen city name in cityName, used when saving.
                        cityName = spCities.getSelectedItem().toString();

                        List<String> areaSourceData = new ArrayList<String>();
                        Province currProvince = provinces.get(provinceIndexSel);
                        // cityIndexSel is valid here because the city adapter was built from this
                        // same province's cities list.
                        City city = currProvince.cities.get(cityIndexSel);
                        for (String area : city.areas){
                            areaSourceData.add(area);
                        }

                        ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(CreateAddressActivity.this,
                                android.R.layout.simple_spinner_item, areaSourceData);
                        areasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spAreas.setAdapter(areasAdapter);

                        spAreas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // The area name is the last value saved from the cascade.
                                areaName = spAreas.getSelectedItem().toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * One province from the asset. cities holds its City entries in document order.
     */
    class Province{
        public List<City> cities;
        public String provinceName;
        /**
         * Position among provinces in the file, counted from 0.
         */
        public int provinceIndex;

        public Province(){
            cities = new ArrayList<City>();
        }
    }

    /**
     * One city within a province, with its area names in document order.
     */
    class City{
        public List<String> areas;
        public String cityName;
        /**
         * Position within its province, counted from 0 again for each province.
         */
        public int cityIndex;

        public City(){
            areas = new ArrayList<String>();
        }
    }

    // Builds the province / city / area tree from the address XML asset
    class MyHandler extends DefaultHandler {
        /**
         * Holds the text of the element now being read; it is cleared at each start tag.
         */
        private StringBuilder builder;
        private List<Province> parsedProvinces;
        private Province currProvince;
        private City currCity;
        /**
         * Running counters that endElement gives out as provinceIndex and cityIndex.
         */
        private int currProvinceIndex;
        private int currCityIndex;

        public MyHandler(){
            super();
        }

        public List<Province> getProvinces(){return parsedProvinces;}

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // Fresh state for each parse, so the same handler never mixes two documents.
            parsedProvinces = new ArrayList<Province>();
            builder = new StringBuilder();
            currProvinceIndex = 0;
            currCityIndex = 0;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                  Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals("Province")){
                currProvince = new Province();
                // City numbering restarts for each province: the first city of the second province
                // also gets cityIndex 0.
                currCityIndex = 0;
                // Names come from the Name attribute; area names come from element text instead.
                currProvince.provinceName = attributes.getValue("Name");
            }else if (localName.equals("City")){
                currCity = new City();
                currCity.cityName = attributes.getValue("Name");
            }

            // Clearing at every start tag means that when an Area closes, the builder holds only
            // that Area's own text.
            builder.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // The parser may pass one element's text in several pieces, so the pieces are joined
            // rather than overwritten.
            builder.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName,
                               String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (localName.equals("Area")){
                // An Area is added to the most recently opened City, so Area elements must sit
                // inside a City.
                currCity.areas.add(builder.toString());
            }else if (localName.equals("City")){
                // A City or Province joins its parent only when it closes, after all its children
                // have been added.
                currCity.cityIndex = currCityIndex++;
                currProvince.cities.add(currCity);
            }else if (localName.equals("Province")){
                currProvince.provinceIndex = currProvinceIndex++;
                parsedProvinces.add(currProvince);
            }
        }
    }

    /**
     * Opens the named file from the app's assets and parses it with MyHandler. Returns the
     * province list, or null if opening or parsing throws; the error is logged.
     */
    private List<Province> parseAddressAssets(String assetsName){
        InputStream is = null;
        List<Province> provinceList = null;
        try {
            is = getAssets().open(assetsName);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches on localName, which only a namespace-aware parser fills in.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            MyHandler handler = new MyHandler();
            parser.parse(is, handler);
            provinceList = handler.getProvinces();
        } catch (Exception e){
            Logger.error(e);
        } finally{
            // The stream is closed whether parsing worked or not. A close error is only logged, so
            // it does not change the result.
            try {
                if (null != is){
                    is.close();
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        return provinceList;
    }
}
