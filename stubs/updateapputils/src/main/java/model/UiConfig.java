/*
 * Stand-in for UpdateAppUtils' UiConfig (model): how the update dialog looks. Only the members the app sets.
 */
package model;

public class UiConfig {
    /** "SIMPLE", "PLENTIFUL" or "CUSTOM"; the stand-in draws one plain dialog for each. */
    private String uiType = "SIMPLE";
    private Integer updateBtnBgColor;
    private Integer updateLogoImgRes;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public void setUpdateBtnBgColor(Integer updateBtnBgColor) {
        this.updateBtnBgColor = updateBtnBgColor;
    }

    public Integer getUpdateBtnBgColor() {
        return updateBtnBgColor;
    }

    public void setUpdateLogoImgRes(Integer updateLogoImgRes) {
        this.updateLogoImgRes = updateLogoImgRes;
    }

    public Integer getUpdateLogoImgRes() {
        return updateLogoImgRes;
    }
}
