// Stand-in for the maker's view library: the signature names checked by YYSDK.isRightSign.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    telvalix
}
