/*
 * Starts the main camera activity, which begins unpacking the built-in effects, and waits until
 * the eyes5face5 image exists. It then checks that every sticker effect has a folder named by its
 * key holding key.png, and that every beauty effect with a non-negative type has a folder.
 */
package com.ixlalor.camerax.main.openglfilter.effects;

import static com.ixlalor.camerax.main.ui.CoolManageStickerActivityTest.idleUntil;
import static org.junit.Assert.assertTrue;

import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EffectUnpackerTest {
    @Test
    public void startUnpacksEveryBuiltInEffectIntoItsFolder() throws Exception {
        Robolectric.buildActivity(CoolCameraMainActivity.class).setup();
        File local = new File(EffectDirs.getLocalEffectDir());
        idleUntil(() -> new File(local, "eyes5face5/eyes5face5.png").isFile());
        for (EffectCatalog.StickerEffect effect : EffectCatalog.stickerEffects) {
            assertTrue(effect.key, new File(local, effect.key + "/" + effect.key + ".png").isFile());
        }
        for (EffectCatalog.BeautyEffect effect : EffectCatalog.beautyEffects) {
            // Beauty effects with a negative type are exempt from the folder check.
            assertTrue(effect.key, effect.type < 0 || new File(local, effect.key).isDirectory());
        }
    }
}
