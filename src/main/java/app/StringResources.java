/*
 * Holds five int constants; open_chat_title_list is set in the static block, so unlike the other
 * four it is not a compile-time constant inlined by callers.
 */
package app;

public final class StringResources {
	public final static int email_title             = 2130903043;
    public final static int bad_first_chat_list     = 2130903040;
    public final static int bad_last_chat_list      = 2130903041;
    public final static int bad_nick_name_list      = 2130903042;
    public final static int open_chat_title_list;

    static {
        open_chat_title_list = 2130903045;
    }
}
