package com.lanlevio.agp.bean;

/**
 * One article of the assets' JSON files; Gson fills the fields by their names.
 */
public class DataBean {
    private String _id;
    private String title;
    private String content;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
