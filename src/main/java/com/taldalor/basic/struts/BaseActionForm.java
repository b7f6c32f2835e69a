/*
 * Base Struts form that holds the fields many forms share: a menu id, the primary keys picked by
 * checkboxes (several values) or by radio buttons (one value), a search state, an uploaded file
 * and the URI it is to be saved under. Struts fills these through the setters from request
 * parameters of the same names.
 */
package com.taldalor.basic.struts;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class BaseActionForm extends ActionForm {
    private static final long serialVersionUID = 2418159125100295109L;
    /**
     * Request parameter names that the key fields bind to; they must match the property names
     * pkCheckBoxs and pkRadios.
     */
    public static final String PK_CHECKBOXS_NAME = "pkCheckBoxs";
    public static final String PK_RADIOS_NAME = "pkRadios";
    public static final String PK_VALUE_SEPARATOR = ",";

    private String menuId;
    protected String[] pkCheckBoxs;
    protected String pkRadios;
    protected String searchState;
    protected FormFile theFormFile;
    protected String uploadFileSaveURI;

    /**
     * Splits a comma-joined key string, so "3,7,9" gives {"3","7","9"}; String.split drops
     * trailing empty parts ("3,7," gives two keys), and a null argument throws
     * NullPointerException.
     */
    public static String[] splitPkStr(String pks) {
        return pks.split(PK_VALUE_SEPARATOR);
    }

    public String getMenuId() {
        return menuId;
    }

    public String[] getPkCheckBoxs() {
        return pkCheckBoxs;
    }

    public String getPkRadios() {
        return pkRadios;
    }

    public String getSearchState() {
        return searchState;
    }

    public FormFile getTheFormFile() {
        return theFormFile;
    }

    public String getUploadFileSaveURI() {
        return uploadFileSaveURI;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setPkCheckBoxs(String[] pkCheckBoxs) {
        this.pkCheckBoxs = pkCheckBoxs;
    }

    public void setPkRadios(String pkRadios) {
        this.pkRadios = pkRadios;
    }

    public void setSearchState(String searchState) {
        this.searchState = searchState;
    }

    public void setTheFormFile(FormFile theformFile) {
        this.theFormFile = theformFile;
    }

    public void setUploadFileSaveURI(String uploadFileSaveURI) {
        this.uploadFileSaveURI = uploadFileSaveURI;
    }
}
