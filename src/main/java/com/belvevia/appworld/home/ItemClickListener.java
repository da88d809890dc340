/*
 * Empty class; HomeAdapter's clickListener field takes this type.
 */
package com.belvevia.appworld.home;

class ItemClickListener {
}
