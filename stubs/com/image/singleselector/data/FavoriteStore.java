// Stands in for com.image.singleselector.data.FavoriteStore of the maker's selector module (not
// available): the shared list of favourite images, filled from favorite_table.
package com.image.singleselector.data;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStore {
    public static List<Image> favorites = new ArrayList<>();
}
