package com.gj.rong.listener

/** Host of the messages page. */
interface MessageFragmetnListener
