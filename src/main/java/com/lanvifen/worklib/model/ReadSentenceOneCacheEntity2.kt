package com.lanvifen.worklib.model

typealias ReadSentenceOneCacheEntity2 = ReadSentenceOneOrherCacheEntity
