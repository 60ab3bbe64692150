/*
 * Declares an empty class with no fields or methods.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

public class YWConversationService {
}
