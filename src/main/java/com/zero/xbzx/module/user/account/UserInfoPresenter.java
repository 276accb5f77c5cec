/*
 * Edits and loads the signed-in user's profile through UserInfoApi and builds province, city and
 * area name lists from a bundled district_list.json asset. updateUserInfo sends the edited
 * UserInfo, and handleUpdateUserInfo reacts to each edit type with toasts and EventBus events.
 * loadUserInfo fetches the details and binds them to the delegate. The district lists are built
 * off the main thread by loadDistrictsAsync and read through the getters, which return the
 * previous, initially empty, lists until a build finishes.
 */
package com.zero.xbzx.module.user.account;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.account3.UserInfoEditDelegate;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.usercenter.model.DistrictBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends BaseDataBinder<UserInfoEditDelegate, UserInfoApi> {
    /**
     * The three lists are parallel by province index: districts holds the parsed beans, cityNames
     * the names shown for each province, and areaNames the area names for each city of each
     * province. They are volatile so a build on the worker thread is seen by readers on other
     * threads.
     */
    private volatile ArrayList<DistrictBean> districts = new ArrayList<>();
    private volatile ArrayList<ArrayList<String>>    cityNames      = new ArrayList<>();
    private volatile ArrayList<ArrayList<ArrayList<String>>> areaNames      = new ArrayList<>();

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadDistrictsAsync(Context context) {
        // A plain thread is started with no callback or cancellation, so callers learn nothing
        // about completion and must read the getters later.
        new Thread(() -> loadDistrictData(context)).start();
    }

    public void updateUserInfo(UserInfo userInfo, int type) {
        // The error handler dismisses both kinds of loading dialog because callers may have shown
        // either one; a non-empty message is toasted.
        subscribe(api.editUserInfo(userInfo), r -> handleUpdateUserInfo(userInfo, type, r), (msg,code)->{
            ViewUtils.dismissLoadingDialog();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg);
            }
            LoadingDialogUtils.dismissLoading();
        });
    }

    public ArrayList<DistrictBean> getDistricts() {
        return districts;
    }

    public ArrayList<ArrayList<String>> getCityNames() {
        return cityNames;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getAreaNames() {
        return areaNames;
    }

    private void loadDistrictData(Context context) {
        buildDistrictLists(context);
    }

    /**
     * Builds new lists starting from copies of the current ones and publishes them only after the
     * loop, so a reader never sees a list while it is being filled.
     */
    private void buildDistrictLists(Context context) {
        String districtJson = readDistrictJson(context);
        ArrayList<DistrictBean> districts = parseDistricts(districtJson);
        ArrayList<ArrayList<String>> cityNames = new ArrayList<>(this.cityNames);
        ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>(this.areaNames);
        for (int i = 0; i < districts.size(); i++) {
            ArrayList<String> cityNameList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaNameList = new ArrayList<>();
            DistrictBean districtBean = districts.get(i);
            for (int c = 0; c < districts.get(i).getCityList().size(); c++) {
                String cityName = districts.get(i).getCityList().get(c).getName();
                // A city whose name equals its province name adds its area names directly to the
                // province's city list and adds no areaNames entry. For example, province P with
                // city P having areas [a, b] gives cityNames [a, b] and areaNames []. Other cities
                // add their own name plus a per-city area list, so cities C1 with areas [x] and C2
                // with none give [C1, C2] and [[x], [""]].
                if (TextUtils.equals(cityName, districtBean.getName())) {
                    ArrayList<String> city_AreaList = new ArrayList<>();
                    // A missing or empty area list becomes a single empty string, so the city
                    // still has one area entry.
                    if (districts.get(i).getCityList().get(c).getArea() == null || districts.get(i).getCityList().get(c).getArea().size() == 0) {
                        city_AreaList.add("");
                    } else {
                        city_AreaList.addAll(districts.get(i).getCityList().get(c).getArea());
                    }
                    cityNameList.addAll(city_AreaList);
                } else {
                    cityNameList.add(cityName);
                    ArrayList<String> city_AreaList = new ArrayList<>();
                    if (districts.get(i).getCityList().get(c).getArea() == null || districts.get(i).getCityList().get(c).getArea().size() == 0) {
                        city_AreaList.add("");
                    } else {
                        city_AreaList.addAll(districts.get(i).getCityList().get(c).getArea());
                    }
                    areaNameList.add(city_AreaList);
                }
            }
            cityNames.add(cityNameList);
            areaNames.add(areaNameList);
        }
        // The fields are assigned after the build is complete: cityNames and areaNames first,
        // districts last.
        this.cityNames = cityNames;
        this.areaNames = areaNames;
        this.districts = districts;
    }

    @NonNull
    private String readDistrictJson(Context context) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        AssetManager myAssetManager = context.getAssets();
        try {
            reader = new BufferedReader(new InputStreamReader(myAssetManager.open("district_list.json")));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Logger.error("EditInvoice", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Parses the top-level JSON array element by element with Gson. Any exception stops parsing
     * and returns the districts parsed so far, so malformed or empty input yields a shorter or
     * empty list.
     */
    private ArrayList<DistrictBean> parseDistricts(String json) {
        ArrayList<DistrictBean> districts = new ArrayList<>();
        try {
            JSONArray districtsJson = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < districtsJson.length(); i++) {
                districts.add(gson.fromJson(districtsJson.optJSONObject(i).toString(), DistrictBean.class));
            }
        } catch (Exception e) {
            // ignore
        }
        return districts;
    }

    /**
     * The result is cast to Boolean, and true counts as saved. The type selects the follow-up: 7
     * and 3 only toast, 0 toasts and posts update_nick_name_or_head, 2 posts that event and
     * toasts, 1 posts student_study_group_list and update_GRADE, and any other type does nothing
     * extra.
     */
    private void handleUpdateUserInfo(UserInfo sysUser, int type, ResultResponse r) throws JSONException {
        if ((Boolean) r.getResult()) {
            onUserInfoUpdated(sysUser);
            switch (type) {
                case 7: {
                    ToastUtils.showToast("设置成功");
                    break;
                }
                case 0: {
                    ToastUtils.showToast("设置成功");
                    EventBus.getDefault().post(new Event("update_nick_name_or_head"));
                    break;
                }
                case 2: {
                    EventBus.getDefault().post(new Event("update_nick_name_or_head"));
                    ToastUtils.showToast("更新头像");
                    break;
                }
                case 1: {
                    //修改年级
                    EventBus.getDefault().post(new Event("student_study_group_list"));

                    EventBus.getDefault().post(new Event("update_GRADE"));

                    break;
                }
                case 3:
                    ToastUtils.showToast("性别修改成功");
                    break;
            }
        } else {
            ToastUtils.showToast(r.getMessage());
        }
        // Both loading dialogs are dismissed whatever the outcome.
        LoadingDialogUtils.dismissLoading();
        ViewUtils.dismissLoadingDialog();
    }

    /**
     * Called with the sent UserInfo after a successful update, before the type-specific follow-up;
     * it is empty here so subclasses can override it.
     */
    protected void onUserInfoUpdated(UserInfo userInfo) {
    }

    public void loadUserInfo(UserInfoEditDelegate delegate) {
        // Nothing is requested when no user is logged in, and request errors are ignored.
        if (UserPrefs.isLoggedIn()) {
            subscribe(api.queryUserInfoDetails(),
                    result -> {
                        JsonObject jsonObject = result.getResult();
                        Logger.debug("userInfo", "userObj:" + jsonObject.toString());
                        JSONObject ob = new JSONObject(jsonObject.toString());
                        // The user object is read from the sysUser key; getJSONObject throws
                        // JSONException when that key is absent.
                        JSONObject user = ob.getJSONObject("sysUser");
                        if (user != null) {
                            UserInfo userInfo = new Gson().fromJson(user.toString(), UserInfo.class);
                            // The grade name is derived from the education value before the user
                            // is saved to UserPrefs and bound to the delegate.
                            userInfo.setGrade(Grade.getGradeName(userInfo.getEducation()));
                            UserPrefs.saveUserInfo(userInfo);
                            delegate.bindUserInfo(userInfo);
                        }

                    }, (msg,code)->{}
            );
        }
    }

}
