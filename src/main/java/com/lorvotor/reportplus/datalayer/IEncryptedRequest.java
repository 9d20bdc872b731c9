/*
 * A request that can write its JSON form using a caller-supplied encryption block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.StringForObjectBlock;

import java.util.HashMap;

public interface IEncryptedRequest {
    HashMap toJsonWithEncriptedData(StringForObjectBlock encrypt);
}
