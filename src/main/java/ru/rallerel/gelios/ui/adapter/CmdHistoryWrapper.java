/*
 * Holds one row of the command history list: a command, a subtitle or a separator date, tagged by
 * itemType. Each constructor sets the type and one payload field and leaves the others null.
 */
package ru.rallerel.gelios.ui.adapter;

import java.util.Calendar;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

public class CmdHistoryWrapper {
    public final static int TYPE_ITEM = 0;
    public final static int TYPE_TITLE = 1;
    public final static int TYPE_SEPARATOR = 2;

    int itemType = TYPE_ITEM;

    String mTitle;
    Command mItem;
    Calendar mDate;

    public CmdHistoryWrapper(Command item) {
        mItem = item;
    }

    public CmdHistoryWrapper(String title) {
        itemType = TYPE_TITLE;
        mTitle = title;
    }

    public CmdHistoryWrapper(Calendar date) {
        itemType = TYPE_SEPARATOR;
        mDate = date;
    }

}
