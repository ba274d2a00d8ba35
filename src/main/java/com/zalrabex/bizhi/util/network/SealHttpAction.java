/*
 * Wraps every network call the app makes and hands back each server response as a raw string for
 * the caller to parse. Wallpaper, avatar and video lists are fetched with GET requests built from
 * skip/limit/adult query parameters, and most picture responses are then URL-decoded. Calls to the
 * app's own backend go through BXC_PRE_BASE_URL with POST, in one of four shapes: no body, a query
 * string, form parameters, or a UTF-8 JSON StringEntity. A few reward calls instead AES-encrypt
 * their JSON, Base64 it, URL-encode it and send it as a single data query parameter. All requests
 * go through the httpManager inherited from BaseAction, and each method is self-contained, so
 * calls may come in any order.
 */
package com.zalrabex.bizhi.util.network;

import android.content.Context;

import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.AES;
import com.zalrabex.bizhi.util.ConstantUtil;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.log.Logger;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.util.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Every public method builds one request, passes it to httpManager and returns that call's output,
 * so the caller gets the response string back from the method itself and any HttpException passes
 * straight through.
 */
public class SealHttpAction extends BaseAction {

    public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.xuanyou2022.bizhi.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";

    /**
     * Prefix for every backend path in this class; methods append a path such as /user/sendSms and
     * sometimes a query string to it.
     */
    public static final String BXC_PRE_BASE_URL = "https://api.wallpaper.example:8099";


    /**
     * The hex literals 0x0001 to 0x0007 equal the decimals 1 to 7, so they sit in the same number
     * space as the plain decimal codes below, which start at 8.
     */
    public static final int REQUEST_CODE_IMAGE_HOME = 0x0001;//首页静态
    public static final int REQUEST_CODE_IMAGE_CATEGORY = 0x0002;//列表分类
    public static final int REQUEST_CODE_VIDEO = 0x0003;//动态
    public static final int REQUEST_CODE_USER_INFO = 0x0004;
    public static final int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 0x0004;//1分类图片
    public static final int REQUEST_CODE_VIDEO_SEARCH = 0x0005;//动态搜索
    public static final int REQUEST_CODE_IMAGE_HORIZONTAL= 0x0006;//横屏
    public static final int REQUEST_CODE_UPDATE= 0x0007;//更新

    public static final int REQUEST_CODE_AD= 8;//是否展示广告
    public static final int REQUEST_CODE_GET_HOME= 9;//首页
    public static final int REQUEST_CODE_HEAD_HOME= 50;//头像
    public static final int REQUEST_CODE_HEAD_CATEGORY= 51;//头像分类
    public static final int REQUEST_CODE_CUSTOMER_AD= 52;
    public static final int REQUEST_CODE_RECHARGES= 53;//获取充值规格

    public static final int REQUEST_CODE_ONE_KEY_LOGIN= 54;//一键登录
    public static final int REQUEST_CODE_USER_CHANGE_INFO= 55;//修改用户信息
    public static final int REQUEST_CODE_getPayTypeList= 56;//支付方式列表
    public static final int REQUEST_CODE_PAY= 57;//生成充值订单


    /**
     * 0x10001 is 65537, far above every other code here, so it cannot collide with the small
     * decimal range.
     */
    public static final int REQUEST_CODE_SIZE_HOME= 0x10001;//尺寸


    /**
     * These decimal values are not in declaration order (LOGIN is 16, SENDSMS is 17) and they skip
     * whole ranges, for example 26–31 and 42–47, so look up a code by its value, not by its
     * position.
     */
    public static final int REQUEST_CODE_SENDSMS= 17;//sendSms
    public static final int REQUEST_CODE_LOGIN= 16;//login
    public static final int REQUEST_CODE_GetUserData= 18;//getUserData
    public static final int REQUEST_CODE_getVeryDayData= 19;//getVeryDayData
    public static final int REQUEST_CODE_getVeryDayData_run= 22;//getVeryDayData
    public static final int REQUEST_CODE_getReceiveGold= 20;//getReceiveGold
    public static final int REQUEST_CODE_getReceiveRunGold= 23;//getReceiveGold
    public static final int REQUEST_CODE_goldDoubling= 21;//goldDoubling
    public static final int REQUEST_CODE_TblTeamProfit= 24;//TblTeamProfit
    public static final int REQUEST_CODE_getWithdrawalSpecs= 25;//getWithdrawalSpecs
    public static final int REQUEST_CODE_withdrawalApply= 32;//withdrawalApply
    public static final int REQUEST_CODE_getGoldSpecs= 33;//getGoldSpecs
    public static final int REQUEST_CODE_getGoldSpecsExchangeList= 34;//getGoldSpecsExchangeList
    public static final int REQUEST_CODE_goldSpecsExchange= 35;//goldSpecsExchange
    public static final int REQUEST_CODE_getWithdrawalList= 36;//getWithdrawalList
    public static final int REQUEST_CODE_getMyTeam= 38;//getMyTeam
    public static final int REQUEST_CODE_getRecommendRewardList= 39;//getRecommendRewardList
    public static final int REQUEST_CODE_getRecommendTaskList= 40;//getRecommendTaskList
    public static final int REQUEST_CODE_getUserNewsList= 41;//getUserNewsList
    public static final int REQUEST_CODE_submitOpinionFeedback= 48;//submitOpinionFeedback
    public static final int REQUEST_CODE_download= 49;//download

    /**
     * A second SMS/query/forgot/register group in the 64–69 range, kept apart from the 16–49 group
     * above.
     */
    public static final int REQUEST_CODE_SEND_SMS= 65;
    public static final int REQUEST_CODE_QUERY= 64;
    public static final int REQUEST_CODE_FORGOT= 68;
    public static final int REQUEST_CODE_FORGOT_FIRST= 66;
    public static final int REQUEST_CODE_REGISTER= 67;
    public static final int REQUEST_CODE_getDictList= 69;//getDictList


    /**
     * Sent twice for each JSON request: once on the StringEntity and once as the content-type
     * argument of httpManager.post.
     */
    private final String CONTENT_TYPE = "application/json";
    /**
     * Charset the StringEntity uses to turn the JSON text into bytes, so non-ASCII values such as
     * nicknames or feedback text reach the server as UTF-8.
     */
    private final String ENCODING = "utf-8";
    /**
     * Passed as the first argument of every httpManager.get and of the entity- and params-taking
     * posts.
     */
    private Context mContext;
    private SharedPreferencesSettings sps;

    /**
     * The context goes to BaseAction and is also kept here for the httpManager calls and the
     * settings helper.
     */
    public SealHttpAction(Context context) {
        super(context);
        this.mContext = context;
        sps = new SharedPreferencesSettings(mContext);
    }

    public String getSizeOrColor(int type, int index, int limit) throws HttpException {
        String output = httpManager.get(mContext, "", null, null);
        try {
            // URLDecoder turns %XX sequences into characters and '+' into spaces; a malformed %
            // sequence throws IllegalArgumentException, which is caught here, and the method then
            // returns the undecoded response.
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getSizeOrColor output:" + output);
        return output;
    }

    /**
     * type picks sort order and collection: 0 = hot across the whole vertical list, 1 = new across
     * it, and 2, 3 and 4 = hot within a fixed category path. For example, type 1 with index 40 and
     * limit 20 sends skip=40, limit=20, adult=false, order=new. Any other type keeps the default
     * URL with an empty params object.
     */
    public String getImageHome(int type, int index, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        // Default collection, replaced only when type is 2, 3 or 4.
        String url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
        if (type == 0){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order","hot");
        }else if (1 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order","new");
        }else if (2 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order","hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/5109e05248d5b9368bb559dc/vertical?";
        }else if (3 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order","hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000000/vertical?";
        }else if (4 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", false);
            params.put("order","hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000006/vertical?";
        }
        Logger.e("xxx", "getImageHome skip:" + index);
        Logger.e("xxx", "getImageHome limit:" + limit);
        // Null third argument and the params object; the skip/limit/adult/order pairs travel as
        // the query for this GET.
        String output = httpManager.get(mContext, url, null, params);
        try {
            // The response is decoded the same way as in the other picture-list methods; see
            // getSizeOrColor for what happens on a malformed sequence.
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + output);
        return output;
    }

    /**
     * Pages through the picture category list; index is sent as skip, so the caller passes an item
     * offset rather than a page number.
     */
    public String getImageCategory(int index, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(index));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        String url = "http://service.picasso.adesk.com/v1/vertical/category?";
        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "category output:" + output);
        return output;
    }

    /**
     * Unlike the picture methods, the video responses are returned exactly as received, with no
     * URL decoding.
     */
    public String getVideos(int skip, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        Logger.e("xxx", "getVideos skip:" + skip);
        Logger.e("xxx", "getVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/videowp/featured?";
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getVideos output:" + output);
        return output;
    }

    public String getImageCategoryImageList(String categoryId, int index, int limit) throws HttpException {
        // categoryId is joined into the path as it stands, so it must already be a valid path
        // segment; no escaping is done here.
        String url = "http://service.picasso.adesk.com/v1/vertical/category/"+categoryId+"/vertical?";
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(index));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        Logger.e("xxx", "getImageCategoryImageList skip:" + index);
        Logger.e("xxx", "getImageCategoryImageList limit:" + limit);
        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageCategoryImageList output:" + output);
        return output;
    }

    /**
     * The search term goes in as the key parameter next to the paging pair, and version=2 is sent
     * on every search.
     */
    public String searchVideos(String key, int skip, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("version", "2");
        params.put("key",key);
        Logger.e("xxx", "searchVideos skip:" + skip);
        Logger.e("xxx", "searchVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/search?";
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "searchVideos output:" + output);
        return output;
    }


    /**
     * Single-argument post: no context, no body and no parameters, only the URL.
     */
    public String getHomeTaskTypeList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/getHomeTaskTypeList";
        String output = httpManager.post(url);
        Logger.e("xxx", "getHomeTaskTypeList output:" + output);
        return output;
    }

    /**
     * Sends the phone number and msgNo as encrypted JSON in the data query parameter. With msgNo 2
     * the plain JSON holds "msgNo":"2", a string and not a number, before encryption.
     */
    public String sendSms(String userPhone,int msgNo) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/sendSms";
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", userPhone);
            json.put("msgNo", String.valueOf(msgNo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms input:" + json.toString());
        // The JSON text is AES-encrypted and Base64-encoded with the fixed key shown, and the
        // backend must decrypt it with that same key.
        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
        try {
            // Base64 output can contain '+', '/' and '=', which carry meaning in a query string;
            // URL-encoding them keeps a '+' from being read back as a space.
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms2 input:" + input);
        // The encrypted payload is the whole request: it rides in the URL and the POST has no
        // body.
        url = url+"?data="+input;
        String output = httpManager.post(url);
        Logger.e("xxx", "sendSms output:" + output);
        return output;
    }

    /**
     * Sends phone, code and the SMS token (as smsLsh) as form parameters through the params
     * overload of post, not as JSON.
     */
    public String login(String code,String userPhone,String tempToken) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/phoneLogin";
        RequestParams params = new RequestParams();
        params.put("userPhone", userPhone);
        params.put("code", code);
        params.put("smsLsh", tempToken);
        String output = httpManager.post(mContext, url, params);
        Logger.e("xxx", "login output:" + output);
        return output;
    }

    /**
     * Registration goes out as a plain JSON body. nickName is sent as userName, tempToken as
     * smsLsh, and the birthDay field carries ZZApplication.qudao rather than a birth date.
     */
    public String register( String mobile,String userPassword,String nickName,
                           String code,String tempToken,String gender,String appNo,String versionNo
    )throws HttpException{
        String url = BXC_PRE_BASE_URL + "/user/register";

        JSONObject json = new JSONObject();
        try {
            json.put("userName", nickName);
            json.put("userPhone", mobile);
            json.put("userPassword", userPassword);
            json.put("smsLsh", tempToken);
            json.put("code", code);
            json.put("versionId", versionNo);
            json.put("apkNo", appNo);
            json.put("gender", gender);
            json.put("birthDay", ZZApplication.qudao);
            json.put("userPlat", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }


        String input = json.toString();
        StringEntity entity = null;
        try {
            // If the StringEntity constructor or setContentType throws, the stack trace is printed
            // and entity stays null when it is handed to post below.
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Context, URL, entity and content type: the JSON is sent as the POST body.
        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "register output:" + output);
        return output;
    }

    /**
     * Reward claim sent with the encrypted data-parameter scheme used by sendSms. taskGold and
     * taskType arrive as strings but are sent as JSON numbers.
     */
    public String getReceiveGold(String appPackage,String taskGold,String taskType,String taskId)
            throws HttpException{
        String url = BXC_PRE_BASE_URL + "/task/getReceiveGold";
        JSONObject json = new JSONObject();
        try {
            json.put("appPackage", appPackage);
            // The puts run in order inside one try, so a non-numeric taskGold such as "abc" makes
            // parseInt throw here. The JSON then holds only appPackage, and that partial object is
            // still encrypted and sent.
            json.put("receiveGold", Integer.parseInt(taskGold));
            json.put("receiveType", Integer.parseInt(taskType));
            json.put("taskId", taskId);
            // onlyId comes from ConstantUtil.getID() and is added to each claim, doubling,
            // withdrawal and feedback request.
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getReceiveGold input:" + json.toString());
        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getReceiveGold2 input:" + input);
        url = url+"?data="+input;
        String output = httpManager.post(url);
        Logger.e("xxx", "getReceiveGold output:" + output);
        return output;
    }
    /**
     * receiveId and onlyId go through the same encrypt, Base64 and URL-encode steps as
     * getReceiveGold and are sent as the data query parameter.
     */
    public String goldDoubling(String receiveId)
            throws HttpException{
        String url = BXC_PRE_BASE_URL + "/task/goldDoubling";
        JSONObject json = new JSONObject();
        try {
            json.put("receiveId", receiveId);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "goldDoubling input:" + json.toString());
        String input = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY_16B");
        try {
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = url+"?data="+input;
        String output = httpManager.post(url);
        Logger.e("xxx", "goldDoubling output:" + output);
        return output;
    }
    public String getUserData() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/getUserData";
        String output = httpManager.post(url);
        Logger.e("xxx", "getUserData output:" + output);
        return output;
    }
    /**
     * receiveType is added to the query as type without escaping, so it must already be URL-safe.
     */
    public String getVeryDayData(String receiveType) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/getVeryDayData?type="+receiveType;
        String output = httpManager.post(url);
        Logger.e("xxx", "getVeryDayData output:" + output);
        return output;
    }
    public String getTeamProfitList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/getTeamProfitList";
        String output = httpManager.post(url);
        Logger.e("xxx", "getTeamProfitList output:" + output);
        return output;
    }
    public String getWithdrawalSpecs() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getWithdrawalSpecs";
        String output = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalSpecs output:" + output);
        return output;
    }
    /**
     * Unlike the reward calls, the withdrawal request is not encrypted: specsId, withdrawalType,
     * account number, account name and onlyId go as a plain JSON body.
     */
    public String withdrawalApply(String accountName,String accountNumber,String specsId,
                                  String withdrawalType)
            throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/withdrawalApply";
        JSONObject json = new JSONObject();
        try {
            json.put("specsId", specsId);
            json.put("withdrawalType", withdrawalType);
            json.put("accountNumber", accountNumber);
            json.put("accountName", accountName);
            json.put("onlyId", ConstantUtil.getID());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "withdrawalApply input:" + json.toString());

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "withdrawalApply output:" + output);
        return output;
    }

    public String getGoldSpecs() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getGoldSpecs";
        String output = httpManager.post(url);
        Logger.e("xxx", "getGoldSpecs output:" + output);
        return output;
    }
    public String getGoldSpecsExchangeList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getGoldSpecsExchangeList";
        String output = httpManager.post(url);
        Logger.e("xxx", "getGoldSpecsExchangeList output:" + output);
        return output;
    }
    /**
     * The chosen spec id is sent in the query string of an empty-bodied POST.
     */
    public String goldSpecsExchange(String appSpecsId ) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/goldSpecsExchange?specsId="+appSpecsId;
        String output = httpManager.post(url);
        Logger.e("xxx", "goldSpecsExchange output:" + output);
        return output;
    }

    /**
     * Paging goes in the query as pageNum and pageSize; for example pageNum 2 with limit 20 gives
     * ?pageNum=2&pageSize=20. The meaning of pageNum (0- or 1-based) is up to the server.
     */
    public String getWithdrawalList(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getWithdrawalList?pageNum="+pageNum+"&pageSize="+limit;
        String output = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalList output:" + output);
        return output;
    }
    /**
     * Same pageNum/pageSize query scheme as getWithdrawalList.
     */
    public String getMyTeam(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getMyTeam?pageNum="+pageNum+"&pageSize="+limit;
        String output = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalList output:" + output);
        return output;
    }
    /**
     * Same pageNum/pageSize query scheme as getWithdrawalList.
     */
    public String getRecommendRewardList(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getRecommendRewardList?pageNum="+pageNum+"&pageSize="+limit;
        String output = httpManager.post(url);
        Logger.e("xxx", "getRecommendRewardList output:" + output);
        return output;
    }
    /**
     * Same pageNum/pageSize query scheme as getWithdrawalList.
     */
    public String getRecommendTaskList(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getRecommendTaskList?pageNum="+pageNum+"&pageSize="+limit;
        String output = httpManager.post(url);
        Logger.e("xxx", "getRecommendTaskList output:" + output);
        return output;
    }
    /**
     * Same pageNum/pageSize query scheme as getWithdrawalList.
     */
    public String getUserNewsList(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getUserNewsList?pageNum="+pageNum+"&pageSize="+limit;
        String output = httpManager.post(url);
        Logger.e("xxx", "getUserNewsList output:" + output);
        return output;
    }
    /**
     * The contact argument is sent under the key opinionUrl and the text under opinionContent,
     * with onlyId, as a plain JSON body.
     */
    public String submitOpinionFeedback(String contact,String content ) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/submitOpinionFeedback";
        JSONObject json = new JSONObject();
        try {
            json.put("opinionUrl", contact);
            json.put("opinionContent", content);
            json.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "submitOpinionFeedback input:" + json.toString());

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "submitOpinionFeedback output:" + output);
        return output;
    }
    /**
     * Empty-bodied POST with no query, the same shape as getHomeTaskTypeList.
     */
    public String getDownloadTaskList(int pageNum,int limit) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/getDownloadTaskList";
        String output = httpManager.post(url);
        Logger.e("xxx", "getDownloadTaskList output:" + output);
        return output;
    }
    /**
     * The switch key joins platSign and qudao with an underscore; platSign "a" and qudao "b" give
     * switchKey=a_b. This is a GET, unlike the other backend calls.
     */
    public String getAppAd() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/appSwitch?switchKey="+ZZApplication.platSign+"_"+ZZApplication.qudao;
        String output = httpManager.get(mContext,url, null, null);
        Logger.e("xxx", "getAppAd output:" + output);
        return output;
    }

    /**
     * index 0 to 3 picks pages 1 to 4 of one fixed category URL, whose query already holds the
     * page size of 100 and all other fields.
     */
    public String getHorizontalImage(int index, int limit) throws HttpException {
        String url = "";
        if (0 == index)
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=1&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        else if (1 == index)
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=2&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        else if (2 == index)
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=3&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        else if (3 == index)
            url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=4&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";

        Logger.e("xxx", "getHorizontalImage skip:" + index);
        Logger.e("xxx", "getHorizontalImage limit:" + limit);
        // No params object, because the chosen URL already holds its complete query.
        String output = httpManager.get(mContext, url, null, null);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + output);
        return output;
    }

    /**
     * type 0 and any type other than 1 or 2 use the recommend endpoint. Types 1 and 2 use the
     * avatar list ordered by new or hot. Type 0 sends paging without an order, and the final else
     * sends no parameters at all.
     */
    public String getHeadHome(int type, int index, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        String url = "http://service.avatar.adesk.com/v1/avatar/avatar?";
        if (type == 0){
            url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
        }else if (1 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order","new");
        }else if (2 == type){
            params.put("skip", String.valueOf(index));
            params.put("limit", String.valueOf(limit));
            params.put("adult", "false");
            params.put("order","hot");
        }else{
            // This branch leaves params empty, so skip and limit are not sent.
            url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        }
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getHeadHome output:" + output);
        return output;
    }

    /**
     * Only adult=false is sent; the whole avatar category list comes back in one response.
     */
    public String getHeadCategory(int index, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("adult", "false");
        String url = "http://service.avatar.adesk.com/v1/avatar/category?";
        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategory output:" + output);
        return output;
    }

    /**
     * Unlike getImageCategoryImageList, the category id goes as the cid query parameter and not in
     * the path, so RequestParams handles it.
     */
    public String getHeadCategoryHeadList(String cid,int index, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(index));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("cid", cid);
        Logger.e("xxx", "getHeadCategoryHeadList skip:" + index);
        Logger.e("xxx", "getHeadCategoryHeadList limit:" + limit);
        String url = "http://service.avatar.adesk.com/v1/avatar/avatar?";
        String output = httpManager.get(mContext, url, null, params);
        try {
            output = URLDecoder.decode(output, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategoryHeadList output:" + output);
        return output;
    }

    /**
     * first is put as the int 1, while skip and limit are stringified first; the request asks for
     * hot-ordered videos.
     */
    public String getHotVideos(int skip, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("first", 1);
        params.put("order", "hot");
        Logger.e("xxx", "getHotVideos skip:" + skip);
        Logger.e("xxx", "getHotVideos limit:" + limit);
        String url = "https://service.videowp.adesk.com/v1/aibizhi/videowp?";
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getHotVideos output:" + output);
        return output;
    }

    public String getCategoryVideos(String cid,int skip, int limit) throws HttpException {
        // cid is part of the path, so it must be path-safe; the paging and order=new go as
        // parameters.
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category/"+cid+"?";
        RequestParams params = new RequestParams();
        params.put("first", 1);
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("order", "new");
        Logger.e("xxx", "getCategoryVideos skip:" + skip);
        Logger.e("xxx", "getCategoryVideos limit:" + limit);
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getCategoryVideos output:" + output);
        return output;
    }

    /**
     * The whole query is written into the URL, so no params object is passed.
     */
    public String getVideosCategory() throws HttpException {
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category?adult=false&first=1";
        String output = httpManager.get(mContext, url, null, null);
        Logger.e("xxx", "getVideosCategory output:" + output);
        return output;
    }

    /**
     * 获取充值金额列表
     * @return
     * @throws HttpException
     */
    public String getPaySpecs() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/getPaySpecs";
        String output = httpManager.post(url);
        Logger.e("xxx", "getPaySpecs output:" + output);
        return output;
    }

    /**
     * 轮询View页
     * @return
     * @throws HttpException
     */
    public String getBannerList() throws HttpException {
        // apkNo is platSign, sent in the query of an empty-bodied POST.
        String url = BXC_PRE_BASE_URL + "/config/getBannerList?apkNo="+ZZApplication.platSign;
        String output = httpManager.post(url);
        Logger.e("xxx", "getBannerList output:" + output);
        return output;
    }

    /**
     * Sends the token, ymAppKey, apkNo and versionId as a JSON body. The key here is birthday,
     * while register sends birthDay; both carry ZZApplication.qudao.
     */
    public String quickLogin(String apkNo,String token, String ymAppKey,String version) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/quickLogin";

        Logger.e("xxx", "quickLogin appNo:" + apkNo);
        Logger.e("xxx", "quickLogin ymAppKey:" + ymAppKey);
        Logger.e("xxx", "quickLogin versionId:" + version);
        JSONObject json = new JSONObject();
        try {
            json.put("apkNo", apkNo);
            json.put("token", token);
            json.put("ymAppKey", ymAppKey);
            json.put("versionId", version);
            json.put("birthday", ZZApplication.qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "quickLogin output:" + output);
        return output;
    }

    /**
     * contact is sent under the key userUrl, next to userName, gender and birthDay, as a plain
     * JSON body.
     */
    public String updateUserData(String userName,String gender,String birthDay,String contact) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/updateUserData";
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
            json.put("gender", gender);
            json.put("birthDay", birthDay);
            json.put("userUrl", contact);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "updateUserData input:" + json.toString());

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "updateUserData output:" + output);
        return output;
    }
    public String getPayTypeList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/getPayTypeList";
        String output = httpManager.post(url);
        Logger.e("xxx", "getPayTypeList output:" + output);
        return output;
    }


    /**
     * payType chooses the endpoint and is also sent as configId. For example, "3" or "4" post to
     * /xp/xpPlaceOrder and "1" posts to /pay/unifiedOrder. thirdNo carries ZZApplication.qudao.
     */
    public String startPay(String specsId,String payType,String payName, String returnUrl) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/unifiedOrder";
        if("3".equals(payType) || "4".equals(payType))
            url = BXC_PRE_BASE_URL + "/xp/xpPlaceOrder";
        JSONObject json = new JSONObject();
        try {
            json.put("specsId", specsId);
            json.put("configId", payType);
            json.put("body", payName);
            json.put("returnUrl", returnUrl);
            json.put("thirdNo", ZZApplication.qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "startPay input:" + json.toString());

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String output = null;
        try {
            // The catch prints the trace and rethrows the same exception, so the caller still sees
            // the failure and the output log below is skipped.
            output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
            throw e;
        }
        Logger.e("xxx", "startPay output:" + output);
        return output;
    }

    /**
     * Asks about one order by its outTradeNo. Failures are printed and rethrown the same way as in
     * startPay.
     */
    public String queryOrder(String outTradeNo) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/queryOrder";
        JSONObject json = new JSONObject();
        try {
            json.put("outTradeNo", outTradeNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "queryOrder input:" + json.toString());

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String output = null;
        try {
            output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
            throw e;
        }
        Logger.e("xxx", "queryOrder output:" + output);
        return output;
    }

    /**
     * Password login with phone, password and platSign (as appNo), sent as a plain JSON body to a
     * different path from the SMS-code login.
     */
    public String login2(String userPhone, String passWord) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/userPhoneLogin";
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", userPhone);
            json.put("passWord", passWord);
            json.put("appNo", ZZApplication.platSign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "login2 output:" + output);
        return output;
    }
    /**
     * Password reset without a session. verifyCode and resetTempToken go as code and smsLsh, the
     * same pair that login and register send, plus newPassword and appNo.
     */
    public String forgotPasswordWithoutLogin(String resetPhone, String resetPasswd, String verifyCode, String resetTempToken) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/resetPwd";
        JSONObject json = new JSONObject();
        try {
            json.put("userPhone", resetPhone);
            json.put("newPassword", resetPasswd);
            json.put("smsLsh", resetTempToken);
            json.put("code", verifyCode);
            json.put("appNo", ZZApplication.platSign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "forgotPasswordWithoutLogin output:" + output);
        return output;
    }
    /**
     * The request body holds only the new password under passWord, so no user or phone field is
     * sent with it.
     */
    public String updatePwd(String newPswd ) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/user/updatePwd";
        JSONObject json = new JSONObject();
        try {
            json.put("passWord", newPswd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String input = json.toString();
        StringEntity entity = null;
        try {
            entity = new StringEntity(input, ENCODING);
            entity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String output = httpManager.post(mContext, url, entity, CONTENT_TYPE);
        Logger.e("xxx", "updatePwd output:" + output);
        return output;
    }

    public String getDictList() throws HttpException {
        // The dictionary key is fixed in the query, so this always fetches the same one
        // dictionary.
        String url = BXC_PRE_BASE_URL + "/config/getDictList?dictKey=bizhi_mianyue_vip";
        String output = httpManager.post(url);
        Logger.e("xxx", "getDictList output:" + output);
        return output;
    }

    /**
     * The caller supplies the full URL, and the single-argument get sends it with no context or
     * params.
     */
    public String getVipVideos(String url) throws HttpException {
        Logger.e("xxx", "getVipVideos url:" + url);
        String output = httpManager.get(url);
        Logger.e("xxx", "getVipVideos output:" + output);
        return output;
    }

    /**
     * ZZApplication.isShowAd is read on every call. When it is false the request goes to the
     * alternate videowp path, and the params (paging, first=1, order=new) are the same for both
     * paths.
     */
    public String getNewVideos(int skip, int limit) throws HttpException {
        RequestParams params = new RequestParams();
        String url = "https://service.videowp.adesk.com/v1/aibizhi/videowp?";

        if (!ZZApplication.isShowAd) {
            url = "https://service.videowp.adesk.com/v1/videowp/videowp?";
        }
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        params.put("adult", "false");
        params.put("first", 1);
        params.put("order", "new");
        Logger.e("xxx", "getNewVideos skip:" + skip);
        Logger.e("xxx", "getNewVideos limit:" + limit);
        String output = httpManager.get(mContext, url, null, params);
        Logger.e("xxx", "getNewVideos output:" + output);
        return output;
    }
}
