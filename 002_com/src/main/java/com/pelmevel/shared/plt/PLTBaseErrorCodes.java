/*
 * Holds platform error code strings for failed checks on colonies, primary key prefixes, DB pools,
 * table types, queues and stage rollout, as constants that classes implementing or referencing the
 * interface can use.
 */
package com.pelmevel.shared.plt;

public interface PLTBaseErrorCodes {

public static final String PLT_COLONY_DOES_NOT_EXIST = "PLT0501";
public static final String PLT_COLONY_IS_REQUIRED = "PLT0502";
public static final String PLT_INVALID_PRIMARY_KEY_PREFIX = "PLT0503";
public static final String PLT_CANNOT_DELETE_DEFAULT_COLONY = "PLT0504";
public static final String PLT_CANNOT_DELETE_COLONY_WITH_MAPPINGS = "PLT0505";
public static final String PLT_DB_POOL_CANNOT_BE_MODIFIED = "PLT0507";
public static final String PLT_CANNOT_DELETE_DB_POOL_ASSOCIATED_WITH_COLONY = "PLT0510";
public static final String PLT_TABLETYPE_IS_REQUIRED = "PLT0511";
public static final String PLT_COLONY_IS_DISABLED = "PLT0528";
/**
 * This code has the form PLT50_ plus digits, while the others have the form PLT plus four digits.
 */
public static final String PLT_CANNOT_DELETE_QUEUE_ASSOCIATED_WITH_EXCEPTION = "PLT50_001";
public static final String PLT_PK_PREFIX_DOES_NOT_MATCH_COLONY = "PLT0601";
public static final String PLT_STAGE_ROLLOUT_UNSUPPORTED_ATTRIBUTE = "PLT0602";
}
