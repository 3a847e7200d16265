/*
 * Holds two static, mutable catalogs of camera effects: sticker effects and beauty effects, each
 * entry built from an id, an integer type, a key and a label, with its zip asset path derived from
 * the id. Both lists stay null until loadStickerEffects and loadBeautyEffects run.
 * EffectUnpacker.copyAssetEffects iterates both lists, so both loaders must be called before it or
 * the loop hits a null list. Entries whose type is negative are skipped by the unpacker, and each
 * key names the folder the unpacker looks for under LocalEffect.
 */
package com.ixlalor.camerax.main.openglfilter.effects;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效菜单
 */
public final class EffectCatalog {

    /**
     * 魔法脸列表
     */
    public static List<StickerEffect> stickerEffects;

    /**
     * 美颜列表
     */
    public static List<BeautyEffect> beautyEffects;

    /**
     * 加载魔法脸列表
     */
    public static void loadStickerEffects() {
        // A fresh list replaces any earlier one, so calling the loader again rebuilds the catalog
        // instead of appending duplicates.
        stickerEffects = new ArrayList<>();
        // Id and key are identical for every sticker, so "10012_2" reads the asset
        // effects/res/10012_2.zip and is skipped on copy if LocalEffect/10012_2 already exists;
        // types 0, 2 and 3 are all non-negative, so every sticker here gets copied.
        stickerEffects.add(new StickerEffect("10012_2", 0, "10012_2", "rainbow"));
        stickerEffects.add(new StickerEffect("50109_2", 3, "50109_2", "weisuo / xieyan"));
        stickerEffects.add(new StickerEffect("170009_2", 2, "170009_2", "slim face"));
        stickerEffects.add(new StickerEffect("170010_1", 2, "170010_1", "mirrorface"));
        stickerEffects.add(new StickerEffect("50109_11", 3, "50109_11", "mojing"));
        stickerEffects.add(new StickerEffect("50109_3", 3, "50109_3", "mojing"));
        stickerEffects.add(new StickerEffect("50109_8", 3, "50109_8", "mojing"));
        stickerEffects.add(new StickerEffect("50109_9", 3, "50109_9", "mojing"));
        stickerEffects.add(new StickerEffect("50109_5", 3, "50109_5", "mojing"));
        stickerEffects.add(new StickerEffect("50109_4", 3, "50109_4", "mojing"));
        stickerEffects.add(new StickerEffect("50109_7", 3, "50109_7", "mojing"));
        stickerEffects.add(new StickerEffect("900317_1_tiger", 3, "900317_1_tiger", "tiger"));
        stickerEffects.add(new StickerEffect("50109_6", 3, "50109_6", "mojing"));
        stickerEffects.add(new StickerEffect("50109_10", 3, "50109_10", "mojing"));
        stickerEffects.add(new StickerEffect("20088_1_b", 3, "20088_1_b", "animal_catfoot_b"));
    }

    /**
     * 加载美颜列表
     */
    public static void loadBeautyEffects() {
        // The list starts with a "none" entry of type -1, which copyAssetEffects skips, so no
        // beauty/res/none.zip asset is ever opened.
        beautyEffects = new ArrayList<>();
        //取消
        beautyEffects.add(new BeautyEffect("none", -1, "none", "passthrough"));
        //大眼
        beautyEffects.add(new BeautyEffect("eyes0face0", 3, "eyes0face0", "bigeyes"));
        // With the entry above, the ids cover every pair eyesNfaceM for N and M from 0 to 5, 36
        // entries in all, each with type 3 and a key equal to its id.
        beautyEffects.add(new BeautyEffect("eyes0face1", 3, "eyes0face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes0face2", 3, "eyes0face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes0face3", 3, "eyes0face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes0face4", 3, "eyes0face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes0face5", 3, "eyes0face5", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face0", 3, "eyes1face0", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face1", 3, "eyes1face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face2", 3, "eyes1face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face3", 3, "eyes1face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face4", 3, "eyes1face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes1face5", 3, "eyes1face5", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face0", 3, "eyes2face0", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face1", 3, "eyes2face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face2", 3, "eyes2face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face3", 3, "eyes2face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face4", 3, "eyes2face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes2face5", 3, "eyes2face5", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face0", 3, "eyes3face0", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face1", 3, "eyes3face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face2", 3, "eyes3face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face3", 3, "eyes3face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face4", 3, "eyes3face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes3face5", 3, "eyes3face5", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face0", 3, "eyes4face0", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face1", 3, "eyes4face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face2", 3, "eyes4face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face3", 3, "eyes4face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face4", 3, "eyes4face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes4face5", 3, "eyes4face5", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face0", 3, "eyes5face0", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face1", 3, "eyes5face1", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face2", 3, "eyes5face2", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face3", 3, "eyes5face3", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face4", 3, "eyes5face4", "bigeyes"));
        beautyEffects.add(new BeautyEffect("eyes5face5", 3, "eyes5face5", "bigeyes"));
    }

    /**
     * Unlike the two classes below, it takes its path as given rather than deriving it from the
     * name.
     */
    public static final class EffectItem {

        public String path;
        public String name;
        public int type;
        public String key;
        public String label;

        /**
         * Argument order is name, path, key, label, with no type parameter, so it differs from the
         * other constructors, which take the type second.
         */
        public EffectItem(String nm, String pth, String kw, String lbl) {
            name = nm;
            path = pth;
            // The type is fixed at 3 whatever the caller passes.
            type = 3;
            key = kw;
            label = lbl;
        }
    }

    public static final class BeautyEffect {
        public String name;
        public String zipPath;
        public int type;
        public String key;
        public String label;

        public BeautyEffect(String nm, int tp, String kw, String label) {
            name = nm;
            // The name doubles as the asset file name, so "eyes0face0" gives
            // beauty/res/eyes0face0.zip, a path relative to the assets root that copyAssetZip
            // opens through AssetManager.
            zipPath = "beauty/res/" + nm + ".zip";
            type = tp;
            key = kw;
            this.label = label;
        }
    }

    public static final class StickerEffect {
        public String effectId;
        public String zipPath;
        public int type;
        public String key;
        public String label;

        public StickerEffect(String name, int tp, String kw, String label) {
            this.effectId = name;
            // This line reads effectId, so it must stay after the assignment above; moved earlier,
            // it would build "effects/res/null.zip".
            zipPath = "effects/res/" + effectId + ".zip";
            type = tp;
            key = kw;
            this.label = label;
        }
    }
}
