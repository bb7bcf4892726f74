/*
 * Builds signed query URLs for the video service and sends them as asynchronous OkHttp calls. It
 * can ask for a default play URL, a play URL of a given source type, or a movie download URL, and
 * it also runs a dynamic-domain lookup. Each request method first builds its URL with one of the
 * two builder methods, then enqueues the call and reports back only through the caller's Handler.
 * The requested message code carries the result, while the fixed codes 121, 127 and 3016 report
 * empty or failed results. videoSourceSwitching steps through a source list by index, and the
 * caller must pass the returned index into the next call. The DNS lookup stores the first resolved
 * address through LiveSpUtil, where getLiveDomain reads it back.
 */
package com.lanvevio.livebase.player.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.Md5Util;
import com.lanvevio.base.util.MyUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.TimeUtil;
import com.lanvevio.ientitybase.entity.live.DomainEntity;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.parser.GsonParser;
import com.lanvevio.inetwork.parser.HandlerCallback;
import com.lanvevio.inetwork.parser.StringParser;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.util.LiveSpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class VideoUrlRequestUtil {

       /**
        * Type 0 selects the getPlayUrl endpoint and the default-request path; any other value is
        * sent as the type parameter to getPlayUrlByType.
        */
       private static int DEFAULT_REQUEST_TYPE=0;
       /**
        * Prefix for the DNS dispatch query; liveDnsQuery appends the host to resolve directly
        * after the trailing equals sign.
        */
       static  String  XYCDN_DNS_QUERY_URL="http://ipdispatch.live.xycdn.com/dnsQuery?domain=";// 动态域名解析地址

       private static String TAG=VideoUrlRequestUtil.class.getSimpleName();

       /**
        * 请求默认播放链接
        * @param activity
        * @param id
        * @param handler
        * @param msg
        * @param userId
        * @param session
        */
       public static  void requestDefaultPlayerUrl(Context activity, int id, final Handler handler, final int msg, String userId,String session) {
              String requestUrl =builderRequestUrlByType(activity,id,DEFAULT_REQUEST_TYPE,userId,session);
              // A null URL means building threw, so nothing is sent and the handler gets no
              // message at all.
              if (requestUrl == null) {
                     LogUtil.e(TAG, "url can not be null!");
                     return;
              }

              // The body is parsed from JSON into ResponsePlayerUrlInfo before onResponse runs, so
              // the handler receives the parsed object rather than raw text.
              GsonParser<ResponsePlayerUrlInfo> responseParser = new GsonParser<>(ResponsePlayerUrlInfo.class);
              OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
              Request okHttpRequest = OkHttpUtils.getOkHttpRequest(requestUrl);
              okHttpClient.newCall(okHttpRequest).enqueue(new HandlerCallback<ResponsePlayerUrlInfo>(responseParser,msg) {

                     @Override
                     public void onResponse(ResponsePlayerUrlInfo response, int msg) {
                            // A null parse result is dropped without notifying the handler,
                            // whereas a missing body or blank play URL sends 121.
                            if (response == null) {
                                   return;
                            }
                                if (response.getBody() == null || StringUtil.isBlank(response.getBody().getPlayurl())) {//getPlayurl可能为空
                                       handler.sendEmptyMessage(121);
                                   return;
                            }
                            // On success the message uses the caller's code and carries the whole
                            // parsed response object.
                            handler.sendMessage(handler.obtainMessage(msg, response));
                     }

                     @Override
                     public void onFailure(IOException e) {
                         // Every IOException maps to 3016, whatever message code was requested.
                         handler.sendEmptyMessage(3016);
                     }
              });

       }

       /**
        * Builds the play-URL request string and returns null if any step throws; both request
        * methods check for null before sending.
        */
       private static String builderRequestUrlByType(Context activity, int id, int type,String userId ,String session) {
              String url = null;
              LogUtil.i(TAG, "requestUrl"+" id "+id+" type "+type);
              try {
                     int r;
                     // r is the shorter screen side in pixels: a 1080x1920 portrait display gives
                     // h=1920 and w=1080, so r=1080, and the same value results after rotation.
                     DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                     int h = dm.heightPixels;
                     int w = dm.widthPixels;
                     if (h < w)
                            r = h;
                     else
                            r = w;

                     // isTV is fixed at 0 for every URL built here.
                     int isTV = 0;

                     // s is the lowercased MD5 of this timestamp concatenated with
                     // Md5Util.getKey3(). The same timestamp is also sent as t and fed to mySign1
                     // for k, so all three derive from this one call.
                     String timestamp = TimeUtil.getTimeStamp();
                     String key2 = Md5Util.MD5(timestamp + Md5Util.getKey3());
                     String s = key2.toLowerCase();
                     StringBuffer str = new StringBuffer();
                     str.append("https://api.videoservice.example/");
                     // The endpoint choice and the type parameter depend on the same check, so a
                     // type-0 URL carries neither getPlayUrlByType nor a type field.
                     if (type!=DEFAULT_REQUEST_TYPE) {
                            //获取指定类型播放链接
                            str.append("system/getPlayUrlByType?id=");
                     }
                     else {
                            //获取默认播放链接
                            str.append("system/getPlayUrl?id=");
                     }
                     str.append(id);
                     if (type!=DEFAULT_REQUEST_TYPE){
                            str.append("&type=");
                            str.append(type);
                     }
                     // Parameters after id are appended in a fixed order: r, isTV, t, s, v, k,
                     // userid, sessid, device. userId, session and the device model are appended
                     // as given.
                     str.append("&r=");
                     str.append(r);
                     str.append("&isTV=");
                     str.append(isTV);
                     str.append("&t=");
                     str.append(timestamp);
                     str.append("&s=");
                     str.append(s);
                     str.append("&v=");
                     str.append(DeviceUtil.getVersionName(activity));
                     str.append("&k=");
                     // k comes from MyUtil.mySign1 over the app version name and the same
                     // timestamp, using the application context rather than the one passed in.
                     str.append(MyUtil.mySign1(DeviceUtil.getVersionName(activity.getApplicationContext()), timestamp, activity.getApplicationContext()));
                     str.append("&userid=");
                     str.append(userId);
                     str.append("&sessid=");
                     str.append(session);
                     String android=Build.MODEL;
                     str.append("&device=");
                     str.append(android);
                     url = str.toString();
              } catch (Exception e) {
                     // Any exception, for example from resources or signing, is only logged,
                     // leaving url null.
                     LogUtil.i(TAG, "requestUrl fail "+e.getMessage());
              }
               return url;
       }

       /**
        * 请求指定类型的播放链接
        * @param activity
        * @param handler
        * @param msg
        * @param type
        * @param id
        */
       public static void requestPlayerUrlByType(Context activity, final Handler handler, final int msg, final int type, int id,String userId ,String session) {
              // The URL is built and null-checked before the default-type test, so a build failure
              // stops even a type-0 request here.
              String requestUrl = builderRequestUrlByType(activity,id,type,userId,session);
              if (requestUrl == null) {
                     LogUtil.e(TAG, "url can not be null!");
                     return;
              }
              // Type 0 is handed to requestDefaultPlayerUrl, which builds its own URL with a fresh
              // timestamp and parses JSON. The URL built above is not used on that path.
              if (type==DEFAULT_REQUEST_TYPE){
                     //默认播放
                     requestDefaultPlayerUrl(activity, id, handler, msg, userId, session);
                     return;
              }
              LogUtil.i(TAG, "msg.what = " + msg+"   type = "+type);
              //用于指定播放链接请求
              StringParser responseParser = new StringParser();
              OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
              Request okHttpRequest = OkHttpUtils.getOkHttpRequest(requestUrl);
              okHttpClient.newCall(okHttpRequest).enqueue(new HandlerCallback<String>(responseParser,msg) {

                     @Override
                     public void onResponse(String response, int msg) {
                            // A null response is ignored silently, while a blank one sends 121 and
                            // is logged.
                            if (response == null) {
                                   return;
                            }
                            if (StringUtil.isBlank(response)) {
                                   handler.sendEmptyMessage(121);
                                   LogUtil.e(TAG, "response is empty or null" + response);
                                   return;
                            }
                            handler.sendMessage(handler.obtainMessage(msg, response));
                     }

                     @Override
                     public void onFailure(IOException e) {
                            handler.sendEmptyMessage(3016);
                     }
              });
       }

       /**
        * Requests the play URL for source number playerSourceTypeIndex and returns the index to
        * pass on the next call. It sends 3016 and returns 0 when the list is null, empty or used
        * up. With three sources, index 2 requests list.get(2) and returns 3; a following call with
        * 3 sends 3016 and returns 0. The index must not be negative, since list.get would then
        * throw.
        */
       public static   int videoSourceSwitching(Handler handler, int msg, int id, List<ResponsePlayerUrlInfo.BodyEntity.ListEntity> list, int playerSourceTypeIndex ,String userId,String session) {
              // Pending 3010 messages are cleared first on every path, before any new request or
              // 3016 is queued.
              handler.removeMessages(3010);
              if (list!=null&&list.size()!=0){
                     if (list.size()>0){
                            if (playerSourceTypeIndex<list.size()){
                                   LogUtil.i(TAG, "playerSourceTypeIndex = " + playerSourceTypeIndex);
                                   // AppContext.mContext supplies screen size and version because
                                   // no Context is passed in. The request is asynchronous, so its
                                   // result arrives later through handler under msg.
                                   requestPlayerUrlByType(AppContext.mContext, handler, msg,list.get(playerSourceTypeIndex).getType(), id,userId,session);
                                   // The index is advanced only after a request is queued, so it
                                   // points at the next source for a retry.
                                   playerSourceTypeIndex++;
                            }
                            else{
                                   playerSourceTypeIndex = 0;
                                   handler.sendEmptyMessage(3016);
                            }
                     }
                     else {
                            playerSourceTypeIndex = 0;
                            handler.sendEmptyMessage(3016);

                     }
              }
              else {
                     //没有播放源列表
                     handler.sendEmptyMessage(3016);
                     playerSourceTypeIndex = 0;
                     LogUtil.i(TAG, "requestDefaultPlayerUrl");
              }
              return playerSourceTypeIndex;
       }

       /**
        * Builds the getmp4url request with the movie id sent as id. It uses the same r, isTV, t,
        * s, v, k, userid, sessid and device scheme as builderRequestUrlByType and returns null if
        * any step throws.
        */
       public static String builderEcryptUrl(Context context, String userId, String session, int id) {
              String url = null;
              StringBuffer stringBuffer = new StringBuffer();
              try {
                     // packageWidth starts as the height and packageHeight as the width. The
                     // comparison leaves packageWidth holding the shorter side, so 1920 and 1080
                     // give 1080.
                     int packageWidth = context.getResources().getDisplayMetrics().heightPixels;
                     DisplayMetrics dm = context.getResources().getDisplayMetrics();
                     int packageHeight = dm.widthPixels;
                     if (packageWidth >= packageHeight)
                            packageWidth = packageHeight;

                     // Sent as isTV; always 0.
                     int androidID = 0;

                     String timeStamp = TimeUtil.getTimeStamp();
                     // Uses the same signature scheme as the play URL: s is the lowercased MD5 of
                     // the timestamp plus getKey3(), and k signs the version name with that
                     // timestamp.
                     String tmpMD5 = Md5Util.MD5(timeStamp + Md5Util.getKey3());
                     String tmpS = tmpMD5.toLowerCase();

                     stringBuffer.append("https://api.videoservice.example/");
                     stringBuffer.append("system/getmp4url");
                     stringBuffer.append("?pptvmovieid=");
                     stringBuffer.append("shit");
                     stringBuffer.append("&r=");
                     stringBuffer.append(packageWidth);
                     stringBuffer.append("&id="+id);
                     stringBuffer.append("&isTV=");
                     stringBuffer.append(androidID);
                     stringBuffer.append("&t=");
                     stringBuffer.append(timeStamp);
                     stringBuffer.append("&s=");
                     stringBuffer.append(tmpS);
                     stringBuffer.append("&v=");
                     stringBuffer.append(DeviceUtil.getVersionName(context));
                     stringBuffer.append("&k=");
                     stringBuffer.append(MyUtil.mySign1(DeviceUtil.getVersionName(context), timeStamp, context));
                     stringBuffer.append("&userid=");
                     stringBuffer.append(userId);
                     stringBuffer.append("&sessid=");
                     stringBuffer.append(session);
                     String android=Build.MODEL;
                     stringBuffer.append("&device=");
                     stringBuffer.append(android);
                     url = stringBuffer.toString();
              } catch (Exception e) {
                     e.printStackTrace();
              }
              return url;
       }


       /**
        * Requests the download URL for movieId and posts it under msg with movieId as arg1 and 0
        * as arg2, so the receiver can tell which movie each reply belongs to.
        */
       public static void requestMovieDownloadUrl(final int msg, final int  movieId, final Handler handler, final Context activity, String userId , String session) {
              String requestUrl = builderEcryptUrl(activity,userId,session,movieId);

              OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
              Request okHttpRequest = OkHttpUtils.getOkHttpRequest(requestUrl);
              StringParser responseParser = new StringParser();
              LogUtil.i("@@@","requestId: "+msg+"   movieId:"+movieId);
              okHttpClient.newCall(okHttpRequest).enqueue(new HandlerCallback<String>(responseParser, msg) {
                     @Override
                     public void onResponse(String response, int msg) {
                            // Blank responses and network failures both send 127, so neither
                            // carries the movie id or the requested code.
                            if (StringUtil.isBlank(response)) {
                                   handler.sendEmptyMessage(127);
                                   LogUtil.e(TAG, "response is empty or null" + response);
                                   return;
                            }
                            LogUtil.i(TAG, "@@@zzw--netlink requestId: "+msg+",movieId:"+movieId + " "+response);
                            handler.sendMessage(handler.obtainMessage(msg, movieId, 0, response));
                     }

                     @Override
                     public void onFailure(IOException e) {
                            LogUtil.i(TAG, "zzw--netlink--failed");
                            handler.sendEmptyMessage(127);
                     }
              });
       }

       /**
        * Runs the lookup with no handler, so only the stored domain can change and msg 0 is never
        * delivered.
        */
       public static void liveDnsQuery() {
              liveDnsQuery(null, 0);
       }

       /**
        * Resolves a fixed host through the DNS dispatch URL and stores the first returned address
        * through LiveSpUtil.saveLiveDomain. If a handler is given, it also posts the result under
        * msg.
        */
       public static void liveDnsQuery(Handler handler, int msg) {
              // 动态域名解析
              String dnsUrl = XYCDN_DNS_QUERY_URL + "rl.videoservice.example";
              LogUtil.v("@@@TEST", "dns_url: " + dnsUrl);
              Request okHttpRequest = OkHttpUtils.getOkHttpRequest(dnsUrl);
              GsonParser<DomainEntity> dnsQueryParse = new GsonParser<>(DomainEntity.class);
              OkHttpUtils.getOkHttpClient().newCall(okHttpRequest).enqueue(new HandlerCallback<DomainEntity>(dnsQueryParse, msg) {
                     @Override
                     public void onResponse(DomainEntity domain, int msg) {
                            // Success needs a non-null data part with a non-empty ipList; only the
                            // first address is kept.
                            if (domain != null && domain.getData() != null) {
                                   List<String> ipList = domain.getData().getIpList();
                                   if (ipList != null && ipList.size() > 0) {
                                          LogUtil.d("@@@RESPONSE:", ipList.get(0));
                                          LiveSpUtil.saveLiveDomain(ipList.get(0));

                                          if (handler != null) {
                                                 // The message object is a RetrofitResponse whose
                                                 // body is the DomainEntity and whose header status
                                                 // is set to 200.
                                                 RetrofitResponse<Object> objectRetrofitResponse = new RetrofitResponse<>();
                                                 objectRetrofitResponse.setBody(domain);
                                                 ResponseHeader responseHeader = new ResponseHeader();
                                                 responseHeader.setRetStatus(200);
                                                 objectRetrofitResponse.setHeader(responseHeader);
                                                 handler.sendMessage(handler.obtainMessage(msg, objectRetrofitResponse));
                                          }
                                          // Returning here skips the empty-result branch below.
                                          return;
                                   }
                            }
                            // 本次动态域名解析失败.
                            if (handler != null) {
                                   // An empty result counts as a failure only when a handler
                                   // exists: the stored domain is cleared and a null object is
                                   // posted. liveDnsQuery() with no handler keeps the previously
                                   // stored domain.
                                   LiveSpUtil.saveLiveDomain("");
                                   handler.sendMessage(handler.obtainMessage(msg, null));
                            }
                     }

                     @Override
                     public void onFailure(IOException e) {
                            // 本次动态域名解析失败.
                            LogUtil.e("@@@ERROR", "liveDnsQuery onFailure");
                            // A network failure clears the stored domain whether or not a handler
                            // was given, so getLiveDomain then returns an empty string.
                            LiveSpUtil.saveLiveDomain("");
                            if (handler != null) {
                                   handler.sendMessage(handler.obtainMessage(msg, null));
                            }
                     }
              });
       }
}
