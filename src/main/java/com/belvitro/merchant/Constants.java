/*
 * Declares an empty public class in the merchant package, with no members.
 */
package com.belvitro.merchant;

public class Constants {

}
