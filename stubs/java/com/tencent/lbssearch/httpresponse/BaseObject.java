// Stand-in for the Tencent map search SDK's BaseObject: the base of the search results.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
