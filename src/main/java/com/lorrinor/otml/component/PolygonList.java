/*
 * Wraps a map data source: the constructor decodes the source's own encoded_path and keeps its
 * polygons child, and getPolygons turns that child's elements into PolygonBean objects on its
 * first call and caches the result.
 */
package com.lorrinor.otml.component;

import com.google.android.gms.maps.model.LatLng;
import com.lorrinor.otml.core.OtmlDataSource;

import androidx.activity.h0_2;

import token.MobileTokenService;
import mapapi.ExtendedPolygonOptions;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolygonList
{
    /**
     * Null until the first getPolygons call that finds a polygons child; after that the same list
     * is returned, so later changes to the data source are not picked up.
     */
    public ArrayList<PolygonBean> polygons;
    public final ArrayList encodedPath;
    public final OtmlDataSource polygonsSource;

    public PolygonList(OtmlDataSource ds)
    {
        this.encodedPath=MobileTokenService.decodePath(ds.getValueByKey("encoded_path"));
        this.polygonsSource=ds.findChild("polygons");
    }
    
    public final List<PolygonBean> getPolygons()
    {
        if (this.polygonsSource==null)
        {
            // Without a polygons child an empty immutable list is returned and nothing is cached.
            return Collections.<PolygonBean>emptyList();
        }
        else if (this.polygons==null)
        {
            this.polygons = new ArrayList<PolygonBean>(this.polygonsSource.getElements().size());
            for (OtmlDataSource poly : this.polygonsSource.getElements())
            {
                String _encodedPath = poly.getValueByKey("encoded_path");
                String stroke_color = poly.getValueByKey("stroke_color");
                String stroke_width = poly.getValueByKey("stroke_width");
                String fill_color = poly.getValueByKey("fill_color");
                // Elements with no encoded_path text, or whose path decodes to no points, are
                // skipped, so the list can be shorter than the element count.
                if (StringUtils.hasText(_encodedPath))
                {
                    // Missing colors fall back to the constants shown, and a missing width to 1
                    // before h0_2.F; a non-integer stroke_width throws NumberFormatException.
                    int _stroke_color = StringUtils.hasText(stroke_color) ? h0_2.X(stroke_color).intValue() : 0xFF000000;
                    int _stroke_width = h0_2.F(StringUtils.hasText(stroke_width) ? Integer.parseInt(stroke_width): 1);
                    int _fill_color = StringUtils.hasText(fill_color) ? h0_2.X(fill_color).intValue(): 0x60000000;
                    ArrayList<LatLng> decodePath = MobileTokenService.decodePath(_encodedPath);
                    if (!decodePath.isEmpty())
                    {
                        ExtendedPolygonOptions epo = new ExtendedPolygonOptions();
                        epo.options.strokeColor(_stroke_color);
                        epo.options.strokeWidth(_stroke_width);
                        epo.options.fillColor(_fill_color);
                        epo.options.addAll(decodePath);
                        // The options and the bean point at each other: the bean is built with the
                        // options and then stored in them.
                        epo.bean=new PolygonBean(decodePath,epo);
                        this.polygons.add(epo.bean);
                    }
                }
            }
        }
        return this.polygons;
    }
    
    
}
