package com.obsadex.android.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

	@Test
	public void appendsPairsAfterExistingQuery() {
		UrlBuilder plain = new UrlBuilder("http://host/path");
		plain.addParam("a", "1");
		ArrayList more = new ArrayList();
		more.add(new StringPair("b", "2"));
		plain.addParams(more);
		assertEquals("http://host/path?a=1&b=2", plain.toString());

		UrlBuilder withQuery = new UrlBuilder("http://host/path?x=0");
		withQuery.addParam("y", "z");
		assertEquals("http://host/path?x=0&y=z", withQuery.toString());
	}
}
