package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/** Answer of HttpUtils.post, on the main thread. */
public interface INetListenner<T extends IBaseModel> {
    void onResult(T model);
}
