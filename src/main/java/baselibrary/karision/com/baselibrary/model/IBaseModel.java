package baselibrary.karision.com.baselibrary.model;

/** Marker of the models handed to an INetListenner. */
public interface IBaseModel {
}
