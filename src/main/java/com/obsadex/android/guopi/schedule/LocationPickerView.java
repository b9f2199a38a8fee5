/*
 * Lets the user pick a location by typed address, typed coordinates or the device's position, and
 * shows it as a static map image below an input row. Points are kept as micro-degrees in Point3D
 * (degrees times 1E06 cast to int): markerGeoPoint is the chosen point and currentGeoPoint the
 * last device fix, and updateLocateButton compares the two to pick the locate icon. Typed input
 * reaches updateMarker or geocodeAddress through InputKeyListener, and device fixes reach
 * updateMarker through MapLocationListener. Each path ends in fetchStaticMap, whose MapImageLoader
 * hands the image to mapLayout. buildViews runs in the constructor before all of these, and
 * releaseResources nulls the views they use.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obsadex.android.common.LocationCallback;
import com.obsadex.android.common.LocationFetcher;
import com.obsadex.android.common.Point3D;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.contextualization.editor.LocationEditView;
import com.obsadex.guopi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationPickerView extends LinearLayout
{
  private LocationManager locationManager;
  private LocationFetcher locationFetcher;
  Drawable cachedDrawable = null;
  /**
   * Last device fix in micro-degrees, written by MapLocationListener; null until the first fix.
   */
  Point3D currentGeoPoint = null;
  /**
   * Set by MapLocationListener on a fix and reset by clearLocation.
   */
  boolean locationFound = false;
  Drawable markerDrawable = null;
  LocationCallback locationListener = new MapLocationListener(this);
  private String markedLocationName = "";
  MapViewLayout mapLayout = null;
  private Point3D markerGeoPoint = null;
  private FrameLayout inputFrame = null;
  EditText locationInput = null;
  protected View.OnKeyListener inputKeyListener = new InputKeyListener(this);
  private LinearLayout inputRow = null;
  protected View.OnClickListener locateClickListener = new LocateClickListener(this);
  protected View.OnClickListener showMapClickListener = new ShowMapClickListener(this);
  private ImageButton locateButton = null;
  private ImageButton searchButton = null;
  /**
   * The static map host, without a trailing slash; a run or test points it at a stand-in.
   */
  public static String mapHost = "http://api.map.baidu.com";

  public LocationPickerView(Context context)
  {
    super(context);
    buildViews();
  }

  // reduces a micro-degree coordinate to a coarser precision for comparison
  protected int toIntCoordinate(double value)
  {
    // Example: 52520008 (52.520008 degrees) becomes 52520, so two values match when they agree to
    // about a thousandth of a degree; integer division truncates toward zero.
    return ((int) value) / 1000;
  }

  /**
   * Joins the non-empty parts in the order address line, locality, country, sub-locality, feature
   * name, separated by ", ". A part is skipped when its text already occurs anywhere in the result
   * as a substring, so a locality named inside the address line is not repeated.
   */
  protected String formatAddress(Address address)
  {
    // convert non-null strings into prettified address:
    String addressResult = "";

    ArrayList<String> addrComponents = new ArrayList<String>();
    addrComponents.add(address.getAddressLine(0));
    addrComponents.add(address.getLocality());
    addrComponents.add(address.getCountryName());
    addrComponents.add(address.getSubLocality());
    addrComponents.add(address.getFeatureName());

    for (int x = 0; x < addrComponents.size(); x++)
    {
      if (addrComponents.get(x) != null && !addrComponents.get(x).equals(""))
      {
        boolean addifNotPresent = !((addrComponents.get(x) != null && !addrComponents.get(x).equals("")) && addressResult
            .contains(addrComponents.get(x)));

        if (addifNotPresent)
        {
          addressResult = addressResult + addrComponents.get(x) + ", ";
        }
      }
    }


    // Trimming drops the space of the last ", " so the comma can be cut: "a, b, " becomes "a, b,"
    // and then "a, b". An address with no usable parts yields "".
    addressResult = addressResult.trim();
    if (addressResult.endsWith(","))
    {
      addressResult = addressResult.substring(0, addressResult.lastIndexOf(","));
    }
    return addressResult;
  }

  public void destroy()
  {
    releaseResources();
  }

  protected void openInMapApp(double latitude, double longitude)
  {
    String lat = Double.toString(latitude);
    String lon = Double.toString(longitude);
    String coords = lat + "," + lon;
    // The external map query puts latitude first, e.g. q=39.5,116.25, unlike the static map
    // request, which puts longitude first.
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.baidu.com/?q=" + coords));
    getContext().startActivity(i);
  }

  // show a point and name it:
  protected void showLocation(double latitude, double longitude, String name)
  {
    setMarkerGeoPoint(new Point3D((int) (latitude * 1E06), (int) (longitude * 1E06)));
    setMarkedLocationName(name);
    locationInput.setText(getMarkedLocationName());
    updateLocateButton();
    fetchStaticMap(latitude, longitude);
  }

  protected void updateMarker(double latitude, double longitude, boolean lookupName)
  {
    // Degrees become truncated micro-degrees, e.g. 39.5 becomes 39500000; X holds latitude and Y
    // longitude throughout this class.
    setMarkerGeoPoint(new Point3D((int) (latitude * 1E06), (int) (longitude * 1E06)));

    // reverse-geocode to determine this point's location name:
    if (lookupName)
    {
      List<Address> addresses;
      Geocoder g = new Geocoder(getContext(), Locale.getDefault());

      try
      {
        addresses = g.getFromLocation(latitude, longitude, 1);
        // Name, field text and locate icon change only when a result arrives; on an IOException or
        // an empty list the previous name stays, though the marker has already moved.
        if (addresses.size() > 0)
        {
          setMarkedLocationName(formatAddress(addresses.get(0)));
          locationInput.setText(getMarkedLocationName());
          updateLocateButton();
        }
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
    }

    // The map is fetched whether or not a name was found.
    fetchStaticMap(latitude, longitude);
  }

  public void showGeoPoint(Point3D point3d)
  {
    // A null point is ignored; micro-degrees are divided back to degrees and no name lookup is
    // done.
    if (point3d != null)
    {
      updateMarker(
          point3d.getX() / 1E06,
          point3d.getY() / 1E06,
          false);
    }
  }

  public void applyLocation(Point3D point, String address)
  {
    // set the target coordinate and show the location on the map. if there is no valid target geopoint, but there is a valid address, then we geocode the address and show it; if no geopoint and no address, then we acquire the user's current location.
    if (point == null || point.getX() == 0 || point.getY() == 0)
    {
      if (address == null || address.equals(""))
      {
        clearLocation(true);
      }
      else
      {
        clearLocation(false);
        geocodeAddress(address, false);
      }
    }
    else
    {
      clearLocation(false);
      showGeoPoint(point);
    }

    updateLocateButton();
  }

  /**
   * Unlike updateMarker, this neither writes the name into locationInput nor refreshes the locate
   * icon; InputKeyListener does both after calling it.
   */
  protected void geocodeAddress(String address, boolean lookupLocation)
  {
    // resolve an address to a geoPoint:
    List<Address> addresses;
    Geocoder g = new Geocoder(getContext(), Locale.getDefault());

    try
    {
      addresses = g.getFromLocationName(address, 1);
      // With no result or an IOException nothing is set, so whatever marker and name were set
      // before stay.
      if (addresses.size() > 0)
      {
        // find lat-long of target address:
        setMarkerGeoPoint(new Point3D((int) (addresses.get(0).getLatitude() * 1E06),
            (int) (addresses.get(0).getLongitude() * 1E06)));
        setMarkedLocationName(formatAddress(addresses.get(0)));
        fetchStaticMap(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
      }
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
  }

  public void clearLocation(boolean acquireCurrentLocation)
  {
    // Input, name, marker and map image are reset first, so a lookup that fails afterwards leaves
    // an empty picker rather than the old location.
    locationInput.setText("");
    setMarkedLocationName("");
    setMarkerGeoPoint(null);
    mapLayout.clearImages();

    if (acquireCurrentLocation)
    {
      // The dialog stays up until a fix arrives and MapLocationListener's onLocation hides it.
      mapLayout.setProgressDialogMessage(getResources().getString(R.string.retrieving_location));
      mapLayout.showProgress();
      getCurrentLocation();
    }
    locationFound = false;
    locateButton.setImageResource(R.drawable.location_goto_current);
  }

  /**
   * Accepts two numbers separated by a space or, when the untrimmed text has no space, by a comma,
   * with latitude in -90..90 and longitude in -180..180. "52.5 13.4" and "52.5,13.4" pass, and
   * "95,10" fails the range check. A wrong part count or an unparsable part gives false.
   */
  protected boolean isCoordinateText(String text)
  {
    boolean result = false;
    String coordText = text.trim();
    String seperator = "";
    if (text.indexOf(" ") > -1)
    {
      seperator = " ";
    }
    else if (text.indexOf(",") > -1)
    {
      seperator = ",";
    }

    String[] parts = coordText.split(seperator);
    if (parts.length == 2)
    {
      try
      {
        double latitudeCandidate = Double.parseDouble(parts[0].trim());
        double longitudeCandidate = Double.parseDouble(parts[1].trim());

        if ((latitudeCandidate >= -90d && latitudeCandidate <= 90d)
            && (longitudeCandidate >= -180d && longitudeCandidate <= 180d))
        {
          result = true;
        }
      }
      catch (NumberFormatException e)
      {
      }
    }
    return result;
  }

  /**
   * Builds a horizontal row holding the text field, with the search icon stacked in the same
   * frame, plus the locate button, and puts mapLayout below it. Sizes and margins are raw pixel
   * values, and onLayout later places the field, button and map explicitly.
   */
  protected void buildViews()
  {
    // init view properties:
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // init state:
    locationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
    inputRow = new LinearLayout(getContext());
    inputRow.setOrientation(LinearLayout.HORIZONTAL);
    inputRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    inputFrame = new FrameLayout(getContext());
    LinearLayout.LayoutParams inputFrameLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        50);
    inputFrameLayout.weight = 1;
    inputFrame.setLayoutParams(inputFrameLayout);

    locationInput = new EditText(getContext());
    LinearLayout.LayoutParams inputLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        50);
    inputLayout.setMargins(0, 5, 40, 20);
    locationInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    locationInput.setHint(R.string.location_context_hint);
    locationInput.setHorizontallyScrolling(true);
    locationInput.setLayoutParams(inputLayout);
    locationInput.setTextColor(android.graphics.Color.rgb(255, 255, 255));
    // Larger text on screens over 13 inches.
    locationInput.setTextSize(GuopiActivity.screenInches > 13 ? 22 : 16);
    locationInput.setSingleLine(true);
    locationInput.setPadding(50, 5, 10, 5);
    Drawable background0 = getResources().getDrawable(R.drawable.chameleon_edittext);
    // An alpha of 51 out of 255 leaves the field background at 20% opacity.
    background0.setAlpha(51);
    locationInput.setBackgroundDrawable(background0);
    locationInput.setTypeface(FontLoader.load("roboto/roboto-light.ttf", getContext()));
    locationInput.setOnKeyListener(inputKeyListener);
    searchButton = new ImageButton(getContext());
    LinearLayout.LayoutParams searchButtonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    searchButton.setLayoutParams(searchButtonLayout);
    searchButton.setImageResource(R.drawable.dashboardmanager_input_search_icon);
    searchButton.setPadding(15, 17, 20, 15);
    searchButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

    inputFrame.addView(locationInput);
    inputFrame.addView(searchButton);

    locateButton = new ImageButton(getContext());
    locateButton.setBackgroundResource(R.layout.chameleon_button);
    LinearLayout.LayoutParams locateLayout = new LinearLayout.LayoutParams(70, 50);
    locateLayout.weight = 1;
    locateLayout.setMargins(10, 2, 10, 0);
    locateButton.setLayoutParams(locateLayout);
    locateButton.setOnClickListener(locateClickListener);
    // This transparent colour replaces the background resource set a few lines above.
    locateButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
    locateButton.setImageResource(R.drawable.location_goto_current);


    LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mapLayoutParams.setMargins(0, 12, 0, 20);

    mapLayout = new MapViewLayout(getContext());
    mapLayout.setLayoutParams(mapLayoutParams);
    // A tap on the map opens the marked point in an external map app.
    mapLayout.setOnClickListener(showMapClickListener);

    inputRow.addView(inputFrame);
    inputRow.addView(locateButton);

    // add views:
    addView(inputRow);
    addView(mapLayout);
  }

  /**
   * For latitude 39.5 and longitude 116.25 the request is mapHost +
   * "/staticimage?center=116.25,39.5&zoom=11&width=512&height=512&scale=2&markers=116.25,39.5".
   * The progress shown here is hidden in MapImageLoader.deliverBitmap when the download ends, with
   * or without an image.
   */
  protected void fetchStaticMap(double latitude, double longitude)
  {
    // request a static map image centred on and marking the location:
    String lon = Double.toString(longitude);
    String lat = Double.toString(latitude);

    String coords = lon + "," + lat;
    String sizeParams = "width=" + Integer.toString(512) + "&height=" + Integer.toString(512);
    String mapURL = mapHost + "/staticimage?center=" + coords + "&zoom=11&" + sizeParams + "&scale=2&markers="
        + coords;
    MapImageLoader loader = new MapImageLoader(this, null);
    loader.execute(new String[] { mapURL });
    mapLayout.setProgressDialogMessage(getResources().getString(R.string.retrieving_map_data));
    mapLayout.showProgress();
  }

  /**
   * Splits the text the same way as isCoordinateText and returns {latitude, longitude}; any value
   * left unparsed stays 0, so callers check isCoordinateText first.
   */
  protected double[] parseCoordinates(String text)
  {
    double xDegrees = 0;
    double yDegrees = 0;
    String coordText = text.trim();
    String seperator = "";
    if (text.indexOf(" ") > -1)
    {
      seperator = " ";
    }
    else if (text.indexOf(",") > -1)
    {
      seperator = ",";
    }

    String[] parts = coordText.split(seperator);
    if (parts.length == 2)
    {
      try
      {
        xDegrees = Double.parseDouble(parts[0].trim());
        yDegrees = Double.parseDouble(parts[1].trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return new double[] { xDegrees, yDegrees };
  }

  protected void releaseResources()
  {
    // Views are removed and any running location request is stopped before fields are nulled, and
    // mapLayout releases its own views last. Afterwards MapImageLoader sees mapLayout as null and
    // drops late images; the other methods use the nulled views.
    removeAllViews();
    // A request still waiting for a fix ends with the picker.
    if (locationFetcher != null)
    {
      locationFetcher.stop();
    }
    locateClickListener = null;
    locationManager = null;
    locateButton = null;
    inputRow = null;
    locationInput = null;
    searchButton = null;
    inputFrame = null;
    markedLocationName = null;
    markerGeoPoint = null;
    markerDrawable = null;
    cachedDrawable = null;
    inputKeyListener = null;
    mapLayout.releaseResources();
    mapLayout = null;
  }

  protected void updateLocateButton()
  {
    // Both points must exist and match at toIntCoordinate precision, e.g. 39500400 and 39500900
    // both reduce to 39500 and show the found icon; a null on either side shows the go-to icon.
    if (markerGeoPoint != null && currentGeoPoint != null
        && (toIntCoordinate(markerGeoPoint.getX()) == toIntCoordinate(currentGeoPoint.getX()))
        && (toIntCoordinate(markerGeoPoint.getY()) == toIntCoordinate(currentGeoPoint.getY())))
    {
      locateButton.setImageResource(R.drawable.location_found_current);
    }
    else
    {
      locateButton.setImageResource(R.drawable.location_goto_current);
    }
  }

  protected void getCurrentLocation()
  {
    // Created lazily and reused, so releaseResources can stop it.
    if (locationFetcher == null)
    {
      locationFetcher = new LocationFetcher();
    }
    locationFetcher.startLocating(getContext(), locationListener);
    
  }

  public String getMarkedLocationName()
  {
    return markedLocationName;
  }

  public Point3D getMarkerGeoPoint()
  {
    return markerGeoPoint;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);

    // inputRow is null after releaseResources, so a later layout pass skips the manual placement.
    if (inputRow != null)
    {
      // Fixed pixel boxes: the field takes all but the right-hand 70 px, where the button sits,
      // each 50 px tall.
      locationInput.layout(0, 0, getWidth() - 70, 50);
      locateButton.layout(getWidth() - 70, 0, getWidth(), 50);

      // align with space where title items are located:
      mapLayout.layout(0, LocationEditView.contentOffset + 50, getWidth(), getHeight());
    }
  }

  public void setMarkedLocationName(String markedLocationName)
  {
    this.markedLocationName = markedLocationName;
  }

  public void setMarkerGeoPoint(Point3D markerGeoPoint)
  {
    this.markerGeoPoint = markerGeoPoint;
  }
}
