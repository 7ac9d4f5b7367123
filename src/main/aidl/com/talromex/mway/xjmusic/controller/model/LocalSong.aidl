package com.talromex.mway.xjmusic.controller.model;

parcelable LocalSong;
