/*
 * Carries one bookmark row between screens; it is Serializable so a list of them can travel as an
 * intent extra, and only pageno has a getter.
 */
package com.qualetia.physicalchemistry.model;

import java.io.Serializable;

/** One bookmarked page: pageno is a position in its chapter's page list. */
public class BookmarkPageModel implements Serializable {
    private int id;
    private int chapterno;
    private int pageno;

    public void setId(int id) {
        this.id = id;
    }

    public void setChapterno(int chapterno) {
        this.chapterno = chapterno;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }
}
