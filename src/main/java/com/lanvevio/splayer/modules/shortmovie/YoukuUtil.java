/*
 * Sends the app's Youku web API requests on a shared OkHttp client: a paged video list for one
 * category, the category list, a single video's details, and a raw fetch that only logs its body.
 * Each request is enqueued asynchronously and parsed by a GsonParser into a response type. The
 * HandlerCallback subclass then turns that result into calls on the matching callback interface,
 * and a null or empty result is reported as a failure with its own Exception. ParamsBuilder holds
 * the list query's defaults and assembles its URL, and a single instance is reached through
 * getInstance.
 */
package com.lanvevio.splayer.modules.shortmovie;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.YoukuMovieDetailEntity;
import com.lanvevio.ientitybase.response.ResponseYoukuCategory;
import com.lanvevio.ientitybase.response.ResponseYoukuMovieList;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.parser.GsonParser;
import com.lanvevio.inetwork.parser.HandlerCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @class YoukuUtil
 * @desc Youku util class
 */
public class YoukuUtil
{

    private static final String TAG = "YoukuUtil";

    /**
     * Created on the first getInstance call and shared after that; the class holds no other state.
     */
    private static YoukuUtil INSTANCE;

    public static YoukuUtil getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new YoukuUtil();
        }
        return INSTANCE;
    }

    public void requestMovieList(String category, int page, final RequestMovieListCallback callback)
    {
        try
        {
            // URL building can throw, either for a blank category or for an encoding error. The
            // catch below hands that error to onRequestFailed synchronously, before any request is
            // enqueued.
            String requestUrl = new ParamsBuilder().setCategory(category).setPage(page).buildRequestUrl();
            Request request = new Request.Builder().url(requestUrl).build();
            final GsonParser mResponseParser = new GsonParser(ResponseYoukuMovieList.class);
            // HandlerCallback is built with the parser and id 0. Each override calls super first,
            // then forwards the parsed object.
            OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new HandlerCallback<ResponseYoukuMovieList>(mResponseParser, 0)
            {
                @Override
                public void onResponse(ResponseYoukuMovieList response, int id)
                {
                    super.onResponse(response, id);
                    // A parse that yields null is reported as a failure, so onRequestSuccess never
                    // receives null.
                    if (response == null)
                    {
                        LogUtil.e(TAG, "response == null");
                        if (callback != null)
                        {
                            callback.onRequestFailed(new Exception("response == null"));
                        }
                        return;
                    }

                    if (callback != null)
                    {
                        callback.onRequestSuccess(response);
                    }
                }

                @Override
                public void onFailure(IOException e)
                {
                    super.onFailure(e);
                    // Network and I/O errors go to the same onRequestFailed as a null parse, so
                    // callers see a single failure path.
                    if (callback != null)
                    {
                        callback.onRequestFailed(e);
                    }
                }
            });
        } catch (Exception e)
        {
            // Catches exceptions thrown while building or enqueuing the request. Network errors
            // arrive in onFailure instead.
            e.printStackTrace();
            if (callback != null)
            {
                callback.onRequestFailed(e);
            }
        }
    }


    /**
     * Collects the list query parameters. Each setter returns the builder so calls can chain, and
     * init fills in the defaults before any setter runs.
     */
    class ParamsBuilder
    {
        // base url
        String baseUrl = "https://api.youku.com/quality/video/by/categories.json?";
        // youku client_id
        String client_id;
        // 视频分类
        String category;
        // 请求的页数
        int page;
        // 请求的个数
        int count;
        // order by
        String order_by;
        // order type
        String order_type;
        // period
        String period;

        public ParamsBuilder()
        {
            init();
        }


        private void init()
        {
            // The defaults are page 1 and 20 items, ordered by publish_time with an empty
            // order_type, limited to the today period. requestMovieList overrides only category
            // and page.
            client_id = "YOUR_YOUKU_CLIENT_ID";
            category = "搞笑";
            page = 1;
            count = 20;
            order_by = "publish_time";
            order_type = "";
            period = "today";
        }

        public String buildRequestUrl() throws Exception
        {
            // Only category is checked, and a null or blank one rejects the whole request.
            if (StringUtil.isBlank(category))
            {
                throw new Exception("category can not be empty");
            }

            // Parameters follow the base URL, which already ends in '?', and are joined by '&'.
            // For page 2 with the other defaults, the tail is
            // &page=2&count=20&order_by=publish_time&order_type=&period=today. An empty order_type
            // still emits its key.
            StringBuilder builder = new StringBuilder(baseUrl);
            builder.append("client_id");
            builder.append("=");
            builder.append(client_id);

            builder.append("&");
            builder.append("category");
            builder.append("=");
            // Only category is URL-encoded as UTF-8, since it may hold non-ASCII text. The other
            // values are appended as they are.
            builder.append(URLEncoder.encode(category, "utf-8"));

            builder.append("&");
            builder.append("page");
            builder.append("=");
            builder.append(page);

            builder.append("&");
            builder.append("count");
            builder.append("=");
            builder.append(count);

            builder.append("&");
            builder.append("order_by");
            builder.append("=");
            builder.append(order_by);

            builder.append("&");
            builder.append("order_type");
            builder.append("=");
            builder.append(order_type);

            builder.append("&");
            builder.append("period");
            builder.append("=");
            builder.append(period);
            LogUtil.i(TAG, "category = " + category + "    defaultUrl = " + builder.toString());
            return builder.toString();
        }


        public ParamsBuilder setCategory(String category)
        {
            this.category = category;
            return this;
        }

        public ParamsBuilder setPage(int page)
        {
            this.page = page;
            return this;
        }

        public ParamsBuilder setCount(int count)
        {
            this.count = count;
            return this;
        }

        public ParamsBuilder setOrderBy(String orderBy)
        {
            this.order_by = orderBy;
            return this;
        }

        public ParamsBuilder setOrderType(String orderType)
        {
            this.order_type = orderType;
            return this;
        }


        public ParamsBuilder setPeriod(String period)
        {
            this.period = period;
            return this;
        }


    }

    /**
     * 请求优酷视频列表回调接口
     */
    public interface RequestMovieListCallback
    {
        void onRequestSuccess(ResponseYoukuMovieList response);

        void onRequestFailed(Exception e);
    }


    /**
     * 请求分类回调接口
     */
    public interface RequestCategoryCallback
    {
        /**
         * 请求视频目录成功回调
         *
         * @param pCategoriesEntities
         */
        void onRequestCategorySuccess(List<ResponseYoukuCategory.CategoriesEntity> pCategoriesEntities);

        /**
         * 请求视频目录失败回调
         *
         * @param e
         */
        void onRequestCategoryFailed(Exception e);
    }


    /**
     * 请求优酷分类
     */
    public void requestCategories(final RequestCategoryCallback categoryCallback)
    {

        // Takes no parameters and sends no client id; the whole result is one parse of the
        // category schema.
        final GsonParser gsonParser = new GsonParser(ResponseYoukuCategory.class);
        Request request = new Request.Builder().url("https://openapi.youku.com/v2/schemas/video/category.json").build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new HandlerCallback<ResponseYoukuCategory>(gsonParser, 0)
        {
            @Override
            public void onResponse(ResponseYoukuCategory response, int id)
            {
                super.onResponse(response, id);
                // Success needs a non-null response with a non-empty category list. A null
                // response, a null list or an empty list all go to onRequestCategoryFailed.
                if (response != null && response.getCategories() != null && !response.getCategories().isEmpty())
                {
                    if (categoryCallback != null)
                    {
                        categoryCallback.onRequestCategorySuccess(response.getCategories());
                    }
                } else
                {
                    if (categoryCallback != null)
                    {
                        categoryCallback.onRequestCategoryFailed(new Exception("response == null || categoryList == null"));
                    }
                }
            }

            @Override
            public void onFailure(IOException e)
            {
                super.onFailure(e);
                if (categoryCallback != null)
                {
                    categoryCallback.onRequestCategoryFailed(e);
                }
            }
        });
    }

    public interface RequestMovieDetailCallback
    {
        /**
         * 请求视频详情成功回调
         *
         * @param pYoukuMovieDetailEntity
         */
        void onMovieDetail(YoukuMovieDetailEntity pYoukuMovieDetailEntity);

        /**
         * 请求视频详情失败回调
         *
         * @param e
         */
        void onRequestFailed(Exception e);
    }


    public void requestMovieDetail(String videoId, final RequestMovieDetailCallback callback)
    {
        // Builds show.json?client_id=...&video_id=<id> by hand, with videoId appended without URL
        // encoding.
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.youku.com/videos/show.json");
        builder.append("?");
        builder.append("client_id");
        builder.append("=");
        builder.append("YOUR_YOUKU_CLIENT_ID");

        builder.append("&");
        builder.append("video_id");
        builder.append("=");
        builder.append(videoId);

        LogUtil.i(TAG, "requestUrl = " + builder.toString());

        final GsonParser mResponseParser = new GsonParser(YoukuMovieDetailEntity.class);
        Request request = new Request.Builder().url(builder.toString()).build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new HandlerCallback<YoukuMovieDetailEntity>(mResponseParser, 0)
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // This override takes the Call as well as the exception, unlike the other two
                // requests, and forwards only the exception.
                super.onFailure(call, e);
                if (callback != null)
                {
                    callback.onRequestFailed(e);
                }
            }

            @Override
            public void onResponse(YoukuMovieDetailEntity response, int id)
            {
                super.onResponse(response, id);
                // With a null response and a callback, the failure is reported and the method
                // returns. With no callback, nothing is called in either case.
                if (response == null)
                {
                    if (callback != null)
                    {
                        callback.onRequestFailed(new Exception("response nothing"));
                        return;
                    }
                }

                if (callback != null)
                {
                    callback.onMovieDetail(response);
                }
            }
        });
    }


    /**
     * Fetches the ups endpoint with a plain okhttp3.Callback, outside the parser path, and only
     * logs the body text. Failures are ignored.
     */
    public void requestUtid()
    {
        Request request = new Request.Builder().url("https://ups.youku.com/ups/get.json").build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                LogUtil.i(TAG, "response = " + response.body().charStream().toString());
                try
                {
                    InputStream inputStream = response.body().byteStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                    char[] str = new char[1024];

                    StringBuilder builder = new StringBuilder();

                    int length;
                    // Reads the body in 1024-char chunks and appends only the length each read
                    // returns, so a final partial chunk adds no stale characters. A read result of
                    // -1 ends the loop.
                    while ((length = inputStreamReader.read(str)) != -1)
                    {
                        builder.append(str, 0, length);
                    }

                    LogUtil.i(TAG, "string = " + builder.toString());

                    inputStream.close();
                    inputStreamReader.close();

                } catch (IOException e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Closing the body in finally releases the connection whether or not reading
                    // threw.
                    response.body().close();
                }
            }
        });
    }


}
