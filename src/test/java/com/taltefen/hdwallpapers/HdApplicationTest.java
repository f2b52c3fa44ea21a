package com.taltefen.hdwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.CategoriesResponse;
import com.taltefen.hdwallpapers.model.CategoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HdApplicationTest {
    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void startsAndLoadsTheCatalogueCategories() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HdApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        CategoriesResponse response = ServiceGenerator.getIntance().getCategories().execute().body();

        List<String> titles = new ArrayList<>();
        for (CategoryItem category : response.data) {
            titles.add(category.title);
        }
        assertEquals(Arrays.asList("Abstract", "Animals", "Cars", "City", "Flowers", "Nature", "Space", "Water"), titles);
        assertEquals("Абстракция", response.data.get(0).titleRu);
    }
}
